/*
 * Covers how full-screen ads are chosen and refilled. This includes the AdMob interstitial loaded
 * from an id list, a native interstitial pool tried at a set position in that list, the
 * level-complete native pool, ad removal, and NativeAdActivity showing a native ad handed over
 * through BaseApplication. Tests start with launchQuiet so that the automatic ad start does not
 * interfere, and then call the init methods directly. They observe static fields, the log lines
 * under each tag and the activities started.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.application.BaseApplication;
import org.cocos2dx.lib.native_ad.NativeAdActivity;
import org.cocos2dx.lib.native_ad.NativeAdsPool;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    private static Intent startedNativeAdActivity(Activity activity) {
        // Takes the next started activity off the shadow's queue, so each call consumes one start.
        // The ad itself travels on the application object, not in the intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NativeAdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Configuration.ORIENTATION_PORTRAIT, intent.getIntExtra("orientation", -1));
        assertTrue(((BaseApplication) activity.getApplication()).nativeAd != null);
        return intent;
    }

    @Test
    public void loadedInterstitialIsShownThenTheNextOneLoadsFromTheFirstId() throws Exception {
        AppActivity activity = Game.launchQuiet();
        Cocos2dxActivity.initAdmobInterstitialAd(Arrays.asList(Game.VALID, Game.VALID_2));
        Game.waitFor(() -> Game.get("minterstitial") != null);
        InterstitialAd shown = (InterstitialAd) Game.get("minterstitial");

        // The show and the dismissal both happen within the next 100 ms. Afterwards a new ad is
        // expected, loaded from the first id in the list again.
        Cocos2dxActivity.showFullAd();
        Game.idleFor(100);
        assertEquals(Arrays.asList("The ad was shown.", "The ad was dismissed."), Game.logs("TAGIntersitial"));
        InterstitialAd next = (InterstitialAd) Game.get("minterstitial");
        assertTrue(next != null && next != shown);
        assertEquals(Game.VALID, next.getAdUnitId());

        // 3,600,001 ms is one hour and one millisecond of looper time. After it, a further show
        // still leaves a loaded ad in place that differs from next.
        Game.idleFor(3_600_001);
        Cocos2dxActivity.showFullAd();
        Game.idleFor(100);
        assertTrue(next != Game.get("minterstitial") && Game.get("minterstitial") != null);
    }

    @Test
    public void adRemovalShowsNothing() throws Exception {
        AppActivity activity = Game.launchQuiet();
        // The preference file is named "MyPrefInApp" plus the package name. commit writes
        // synchronously, so the flag is set before the show calls below.
        activity.getSharedPreferences("MyPrefInApp" + activity.getPackageName(), Context.MODE_PRIVATE)
                .edit().putBoolean("isAdRemovedSuccess", true).commit();
        Cocos2dxActivity.initAdmobInterstitialAd(Arrays.asList(Game.VALID));
        Game.waitFor(() -> Game.get("minterstitial") != null);
        Object loaded = Game.get("minterstitial");
        Cocos2dxActivity.showFullAd();
        Cocos2dxActivity.showNativeFullAd();
        Game.idleFor(100);
        assertTrue(Game.logs("TAGIntersitial").isEmpty());
        // The same ad object is still held, so the blocked show consumed nothing.
        assertSame(loaded, Game.get("minterstitial"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void waterfallTriesTheNativePoolAtItsPositionThenStops() throws Exception {
        AppActivity activity = Game.launchQuiet();
        activity.initNativeInterstitialAd(Game.BAD, 2);
        // Four failing ids with the native pool placed at position 2, so this traces the whole
        // waterfall until it runs out.
        Cocos2dxActivity.initAdmobInterstitialAd(Arrays.asList(Game.BAD + 0, Game.BAD + 1, Game.BAD + 2, Game.BAD + 3));
        Game.idleFor(1000);
        // Trace: id 0 fails, so retry index 1; id 1 fails, so the native pool is tried at position
        // 2; it fails, so retry indexes 2 and 3 follow. Once id 3 fails, the list is exhausted and
        // nothing further is logged.
        assertEquals(Arrays.asList("Interstitial Retry Index = 1", "Native Interstitial Retry Position = 2",
                "Interstitial Retry Index = 2", "Interstitial Retry Index = 3"), Game.logs("Interstitial Request"));
        assertNull(Game.get("minterstitial"));
    }

    @Test
    public void pooledNativeAdIsShownWhenNoInterstitialLoaded() throws Exception {
        AppActivity activity = Game.launchQuiet();
        // A mutable list, so that the test can change an id later and show that the reload reads
        // this same list.
        List<String> ids = new ArrayList<>(Arrays.asList(Game.BAD + 0, Game.BAD + 1));
        activity.initNativeInterstitialAd(Game.VALID_2, 1);
        Cocos2dxActivity.initAdmobInterstitialAd(ids);
        Game.idleFor(1000);
        // Both interstitial ids fail, so only the native pool with a valid id has filled.
        assertTrue(((NativeAdsPool) Game.get("nativeInterstitialAdsPool")).hasAd());
        assertNull(Game.get("minterstitial"));

        Cocos2dxActivity.showFullAd();
        Intent intent = startedNativeAdActivity(activity);
        // The impression event carries the onLevelStart placement for a native interstitial shown
        // through showFullAd.
        assertTrue(Game.events().contains("ad_imp_for_placement ad_type=nativeInterstitial placement=onLevelStart"));

        // With id 0 now valid, closing the native activity is expected to trigger a reload that
        // succeeds from the first id.
        ids.set(0, Game.VALID);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        Game.waitFor(() -> Game.get("minterstitial") != null);
        assertEquals(Game.VALID, ((InterstitialAd) Game.get("minterstitial")).getAdUnitId());
    }

    @Test
    public void levelCompleteAdIsShownFromItsPoolAndRefilled() throws Exception {
        AppActivity activity = Game.launchQuiet();
        activity.initLevelCompleteAd(Game.VALID);
        Game.waitFor(() -> ((NativeAdsPool) Game.get("levelCompleteAd_AdsPool")).hasAd());
        NativeAdsPool pool = (NativeAdsPool) Game.get("levelCompleteAd_AdsPool");

        Cocos2dxActivity.showNativeFullAd();
        Intent intent = startedNativeAdActivity(activity);
        // Showing takes the ad out of the pool, which stays empty until the activity result
        // triggers a refill.
        assertFalse(pool.hasAd());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        Game.waitFor(pool::hasAd);

        // Empties the pool by hand. The show then starts no activity but is still expected to
        // refill the pool.
        pool.pop();
        Cocos2dxActivity.showNativeFullAd();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Game.waitFor(pool::hasAd);
    }

    @Test
    public void nativeAdActivityShowsTheHandedOverAdInTheGivenOrientation() {
        NativeAd ad = new NativeAd();
        ((BaseApplication) RuntimeEnvironment.getApplication()).nativeAd = ad;
        Intent intent = new Intent().putExtra("orientation", Configuration.ORIENTATION_LANDSCAPE);
        NativeAdActivity activity = Robolectric.buildActivity(NativeAdActivity.class, intent).setup().get();
        // The orientation extra LANDSCAPE becomes a requested SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(ad.getHeadline(), ((TextView) activity.findViewById(R.id.primary)).getText().toString());
        assertEquals(ad.getBody(), ((TextView) activity.findViewById(R.id.secondary)).getText().toString());
        assertEquals("Install", ((TextView) activity.findViewById(R.id.cta)).getText().toString());

        // The close view finishes the activity.
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }
}
