/*
 * Checks when the game starts its ads after a launch. The ad fields on Cocos2dxActivity stay empty
 * until a one-second delay, an answer to the notification-permission request or a network callback
 * has passed, and then each ad kind is loaded once. Each test launches through Game and advances
 * the main looper's virtual clock with idleFor. It then reads static fields and logged analytics
 * events to see what started. Thread.sleep between idles gives work finished on other threads real
 * time to post back to the looper.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.native_ad.NativeAdsPool;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * The rewarded id list is the marker that the ad start ran, because it stays null until then.
     */
    private static boolean adsStarted() {
        return Game.get("rewardAdUnitIDList") != null;
    }

    /**
     * Counts logged banner impression events, so an ad start that ran twice would show up as 2.
     */
    private static long bannerImpressions() {
        return Game.events().stream().filter(e -> e.startsWith("ad_imp_for_placement ad_type=banner")).count();
    }

    @Test
    public void onlineLaunchStartsEveryAdKindOneSecondLater() throws Exception {
        Game.launch(true);
        // 900 ms now and 100 ms later add up to exactly one second, so this assertion checks the
        // moment just before the start is due.
        Game.idleFor(900);
        Thread.sleep(100);
        Game.idleFor(0);
        assertFalse(adsStarted());
        Game.idleFor(100);
        Game.waitFor(() -> Cocos2dxActivity.banner_rl.getChildCount() == 1);
        Game.waitFor(() -> Game.get("minterstitial") != null && Game.get("rewardedAd") != null
                && Cocos2dxActivity.exitAdView.getChildCount() == 1
                && ((NativeAdsPool) Game.get("levelCompleteAd_AdsPool")).hasAd());
        assertEquals(1, bannerImpressions());
    }

    @Test
    public void notificationPermissionIsAskedThenConsentFollowsWhateverTheAnswer() throws Exception {
        AppActivity activity = Game.launch(true);
        Cocos2dxActivity.isAskForNotificationPermission = true;
        Game.idleFor(1000);
        // Robolectric records the last permission request, and the test expects POST_NOTIFICATIONS
        // as the first permission in it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        Thread.sleep(100);
        Game.idleFor(100);
        assertFalse(adsStarted());

        // Even a denial lets the ads start. The flag is cleared so that the wait below is not held
        // up by a new request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Cocos2dxActivity.isAskForNotificationPermission = false;
        Game.waitFor(ConsentTest::adsStarted);

        activity = Game.launch(true);
        Cocos2dxActivity.isAskForNotificationPermission = true;
        // When a rationale is due, this second launch is expected to start the ads without waiting
        // for an answer.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], true);
        Game.idleFor(1000);
        Game.waitFor(ConsentTest::adsStarted);
    }

    @Test
    public void offlineLaunchWaitsForTheNetworkAndStartsOnce() throws Exception {
        AppActivity activity = Game.launch(false);
        Game.idleFor(1000);
        Thread.sleep(100);
        Game.idleFor(1000);
        assertFalse(adsStarted());

        Game.setOnline(true);
        ShadowConnectivityManager connectivity = shadowOf(
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Calls onAvailable on every registered callback, as the system does when a network comes
        // back, passing null as the network.
        connectivity.getNetworkCallbacks().forEach(callback -> callback.onAvailable(null));
        Game.waitFor(() -> bannerImpressions() == 1);

        // A second availability callback must not start the ads again, so the count stays at one
        // after a further second.
        connectivity.getNetworkCallbacks().forEach(callback -> callback.onAvailable(null));
        Thread.sleep(100);
        Game.idleFor(1000);
        assertEquals(1, bannerImpressions());

        // Destroying the activity is expected to unregister its network callback.
        Game.controller.destroy();
        assertTrue(connectivity.getNetworkCallbacks().isEmpty());
    }
}
