/*
 * Robolectric tests of the back-key exit dialog: while open, it must take over the exit box ad
 * view, hide the banner and unscale the game frame, and either answer must restore all of it.
 * Further tests cover the dialog's size on phone and tablet screens and the box ad waterfall.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BackDialogTest {

    /**
     * Returns once the banner has loaded, seen as the frame scaled below 1, and the box ad has
     * loaded, seen as one child in exitAdView; level 7 then names the back events.
     */
    private static AppActivity launchWithBannerAndBoxAd() throws Exception {
        AppActivity activity = Game.launchQuiet();
        activity.initAdmobBannerAd(Collections.singletonList(Game.VALID), Gravity.BOTTOM);
        activity.initBoxAdDialog(Collections.singletonList(Game.VALID_2));
        Game.waitFor(() -> Cocos2dxActivity.mFrameLayout.getScaleY() < 1f
                && Cocos2dxActivity.exitAdView.getChildCount() == 1);
        Cocos2dxActivity.logLevelStart("7");
        return activity;
    }

    /**
     * Opens the dialog and checks what it shows and what it stops; returns the dialog.
     */
    private static AlertDialog openDialog() {
        Cocos2dxActivity.OpenKeyBackDialog();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LinearLayout adViewLayout = dialog.findViewById(R.id.adViewLayout);
        // exitAdView is moved into each dialog that opens, as its first child.
        assertSame(Cocos2dxActivity.exitAdView, adViewLayout.getChildAt(0));
        TextView yes = dialog.findViewById(R.id.ivYes);
        assertNotNull(yes.getTypeface());
        assertSame(yes.getTypeface(), ((TextView) dialog.findViewById(R.id.tvMesssage)).getTypeface());
        // With the banner hidden, the frame is back to scale 1 with no shift, and the engine sees
        // the activity as not visible.
        assertEquals(View.INVISIBLE, Cocos2dxActivity.banner_rl.getVisibility());
        assertEquals(1f, Cocos2dxActivity.mFrameLayout.getScaleY(), 0f);
        assertEquals(0f, Cocos2dxActivity.mFrameLayout.getTranslationY(), 0f);
        assertFalse(Cocos2dxHelper.sActivityVisible);
        return dialog;
    }

    private static void assertGameBack(AlertDialog dialog) {
        // After 100 ms the dialog must be gone; a window focus gain is then simulated before the
        // restored state is checked.
        Game.idleFor(100);
        assertFalse(dialog.isShowing());
        Game.controller.windowFocusChanged(true);
        assertEquals(View.VISIBLE, Cocos2dxActivity.banner_rl.getVisibility());
        assertTrue(Cocos2dxActivity.mFrameLayout.getScaleY() < 1f);
        assertTrue(Cocos2dxHelper.sActivityVisible);
    }

    @Test
    public void yesHandsTheBackKeyToTheEngine() throws Exception {
        AppActivity activity = launchWithBannerAndBoxAd();
        AlertDialog dialog = openDialog();
        dialog.findViewById(R.id.ivYes).performClick();
        assertGameBack(dialog);
        assertTrue(Game.events().contains("back_click_7"));
        assertTrue(Game.events().contains("back_click_7_yes"));
        assertFalse(Game.events().contains("back_click_7_no"));
        // The default true makes this prove that yes stored false under KeyBackCallToActivity.
        assertFalse(activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
                .getBoolean("KeyBackCallToActivity", true));
    }

    @Test
    public void noReturnsToTheGameAndASecondOpeningTakesTheBoxAd() throws Exception {
        launchWithBannerAndBoxAd();
        // The first dialog is left open; the second opening must still find exitAdView in its own
        // layout.
        openDialog();
        AlertDialog dialog = openDialog();
        dialog.findViewById(R.id.ivNo).performClick();
        assertGameBack(dialog);
        assertTrue(Game.events().contains("back_click_7_no"));
        assertFalse(Game.events().contains("back_click_7_yes"));
    }

    private static int dialogWidthOrHeight(boolean width) {
        // A fresh AdView is set as exitAdView so the dialog can open without any load.
        Cocos2dxActivity.exitAdView = new AdView(Game.controller.get());
        Cocos2dxActivity.OpenKeyBackDialog();
        ViewGroup.LayoutParams params = ShadowAlertDialog.getLatestDialog().findViewById(R.id.exitLayout).getLayoutParams();
        return width ? params.width : params.height;
    }

    @Test
    public void dialogIsSizedForPhoneAndTablet() throws Exception {
        Game.launchQuiet();
        // Phone width keeps eleven twelfths under integer division, e.g. a 1080-pixel screen gives
        // 1080 - 90 = 990.
        assertEquals(Cocos2dxActivity.screenWidth - Cocos2dxActivity.screenWidth / 12, dialogWidthOrHeight(true));

        RuntimeEnvironment.setQualifiers("sw600dp-w600dp-h900dp-port");
        Game.launchQuiet();
        // Tablet portrait keeps two thirds of the width, e.g. 1200 - 400 = 800.
        assertEquals(Cocos2dxActivity.screenWidth - Cocos2dxActivity.screenWidth / 3, dialogWidthOrHeight(true));

        RuntimeEnvironment.setQualifiers("sw600dp-w900dp-h600dp-land");
        Game.launchQuiet();
        // Tablet landscape sets the height instead, keeping half, e.g. 1200 - 600 = 600.
        assertEquals(Cocos2dxActivity.screenHeight - Cocos2dxActivity.screenHeight / 2, dialogWidthOrHeight(false));
    }

    @Test
    public void boxAdWaterfallMovesToTheNextIdUntilTheLast() throws Exception {
        AppActivity activity = Game.launchQuiet();
        // Each failure moves on one index until index 2 loads; the first request, at index 0, is
        // not logged as a retry.
        activity.initBoxAdDialog(Arrays.asList(Game.BAD + 0, Game.BAD + 1, Game.VALID));
        Game.idleFor(100);
        assertEquals(Arrays.asList("Box Request Retry Index = 1", "Box Request Retry Index = 2",
                "Box Loaded Index = 2"), Game.logs("Box Request"));

        activity.initBoxAdDialog(Arrays.asList(Game.BAD + 0, Game.BAD + 1));
        Game.idleFor(100);
        // With every id failing, exitAdView keeps the last id tried, with no ad inside.
        assertEquals(Game.BAD + 1, Cocos2dxActivity.exitAdView.getAdUnitId());
        assertEquals(0, Cocos2dxActivity.exitAdView.getChildCount());
        // The null list is only idled through, with no assertion, so it just must not throw.
        activity.initBoxAdDialog(null);
        Game.idleFor(100);
    }
}
