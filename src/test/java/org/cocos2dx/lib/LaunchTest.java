/*
 * Exercises AppActivity's lifecycle and the calls the engine makes into Java. This covers the view
 * tree built in onCreate, refusal of a second instance, the conditions under which the GL view
 * resumes rendering, and audio focus. It also covers helpers for dialogs, the GL thread, immersive
 * mode, activity results and toasts. Most tests launch through Game and then drive the
 * ActivityController and the keyguard, power and audio shadows to set up the state that each check
 * depends on.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The start (README): launches the launcher, checks what onCreate built, lets the ads start and
     * prints the views on screen and the analytics events.
     */
    @Test
    public void launch() throws Exception {
        AppActivity activity = Game.launch(true);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's first child is the ResizeLayout, with the edit box at index 0 and the
        // GL surface view at index 1.
        ResizeLayout frame = (ResizeLayout) content.getChildAt(0);
        assertTrue(frame.getChildAt(0) instanceof Cocos2dxEditBox);
        assertEquals(activity.getGLSurfaceView(), frame.getChildAt(1));
        // The GL view's renderer field holds the Cocos2dxRenderer that onCreate installed.
        assertTrue(activity.getGLSurfaceView().mCocos2dxRenderer instanceof Cocos2dxRenderer);
        assertTrue(Game.events().contains("game_start"));
        // Passing the one-second ad start lets the banner layout gain its ad view.
        Game.idleFor(1000);
        Game.waitFor(() -> Cocos2dxActivity.banner_rl.getChildCount() == 1);
        print(activity.getWindow().getDecorView(), "");
        Game.events().forEach(event -> System.out.println("event: " + event));
    }

    /**
     * Depth-first dump of the view tree, adding two spaces of indent for each level.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
        // The instanceof check runs on each round, so a leaf view prints its own line and the loop
        // ends.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void secondInstanceFinishesAtOnce() {
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        // Marked as not the task root before create, so onCreate is expected to finish at once
        // without building a GL view.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        assertTrue(second.get().isFinishing());
        assertEquals(null, second.get().getGLSurfaceView());
    }

    @Test
    public void engineResumesOnlyWithFocusOnAnUnlockedAwakeDevice() throws Exception {
        AppActivity activity = Game.launch(true);
        // Pausing marks the activity not visible and switches the GL view to render only when
        // dirty.
        Game.controller.pause();
        assertFalse(Cocos2dxHelper.sActivityVisible);
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, activity.getGLSurfaceView().getRenderMode());

        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode makes the device look locked, so focus alone must not resume the
        // engine.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        Game.controller.resume();
        activity.onWindowFocusChanged(true);
        assertFalse(Cocos2dxHelper.sActivityVisible);

        shadowOf(keyguard).setinRestrictedInputMode(false);
        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Unlocked but not interactive, so the engine stays paused.
        shadowOf(power).setIsInteractive(false);
        activity.onWindowFocusChanged(true);
        assertFalse(Cocos2dxHelper.sActivityVisible);

        shadowOf(power).setIsInteractive(true);
        // Only focus on an unlocked, interactive device resumes the engine and returns the view to
        // continuous rendering.
        activity.onWindowFocusChanged(true);
        assertTrue(Cocos2dxHelper.sActivityVisible);
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, activity.getGLSurfaceView().getRenderMode());
    }

    @Test
    public void audioFocusFollowsTheGainSetting() throws Exception {
        AppActivity activity = Game.launch(true);
        ShadowAudioManager audio = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
        Game.controller.pause();
        // Turning the setting on while paused requests nothing, because focus is requested on the
        // next resume.
        activity.setEnableAudioFocusGain(true);
        assertEquals(null, audio.getLastAudioFocusRequest());

        Game.controller.resume();
        ShadowAudioManager.AudioFocusRequest request = audio.getLastAudioFocusRequest();
        assertEquals(AudioManager.STREAM_MUSIC, request.streamType);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, request.durationHint);
        Game.controller.pause();
        // Pausing abandons focus with the same listener that the resume used to request it.
        assertEquals(request.listener, audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void engineFacingCalls() throws Exception {
        AppActivity activity = Game.launch(true);
        activity.showDialog("Title", "Message");
        // Running everything posted to the main looper makes sure the dialog exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());

        CountDownLatch ran = new CountDownLatch(1);
        Thread[] on = new Thread[1];
        // The latch waits in real time for the GL thread. The runnable must run there and not on
        // the main looper's thread.
        activity.runOnGLThread(() -> {
            on[0] = Thread.currentThread();
            ran.countDown();
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), on[0]);

        View decor = activity.getWindow().getDecorView();
        // The flags are cleared first, so the assertion sees only what hideVirtualButton set.
        decor.setSystemUiVisibility(0);
        activity.hideVirtualButton();
        int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Masked compare: other flags may also be set, but all four immersive flags must be
        // present.
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
        decor.setSystemUiVisibility(0);
        activity.setEnableVirtualButton(true);
        // With virtual buttons enabled, hideVirtualButton leaves the flags at 0.
        activity.hideVirtualButton();
        assertEquals(0, decor.getSystemUiVisibility());

        int[] requestCode = new int[1];
        PreferenceManager.OnActivityResultListener listener = (request, result, data) -> {
            requestCode[0] = request;
            return true;
        };
        // Registered only around the call and removed right after, so the listener does not stay
        // on Cocos2dxHelper's list for later calls.
        Cocos2dxHelper.getOnActivityResultListeners().add(listener);
        // onActivityResult is expected to pass request code 7 on to the registered listener.
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        Cocos2dxHelper.getOnActivityResultListeners().remove(listener);
        assertEquals(7, requestCode[0]);

        // Toasts appear at once here, without idling the looper.
        Cocos2dxActivity.showToast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }
}
