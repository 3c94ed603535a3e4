/*
 * Follows a rewarded video through its show, dismissal and reward, and checks the offline and
 * not-loaded messages and the order in which ids are tried. The first test runs the main looper
 * one task at a time to read isRewardVideoShowing, isRewardVideoLoading and rewardKey between
 * callbacks. Rewards are counted from the "go rewardUser" log lines.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RewardedTest {

    private static long rewardsGranted() {
        // Each granted reward logs a line starting with "go rewardUser", so this count is the
        // number of rewards given.
        return Game.logs("Cocos2dxActivity").stream().filter(m -> m.startsWith("go rewardUser")).count();
    }

    @Test
    public void rewardIsGrantedOnceAfterTheAdIsDismissed() throws Exception {
        Game.launchQuiet();
        Cocos2dxActivity.initAdmobRewardAd(Arrays.asList(Game.VALID, Game.VALID_2));
        Game.waitFor(() -> Game.get("rewardedAd") != null);

        Cocos2dxActivity.showRewardedVideo("coins");
        // The first task shows the ad. While the showing flag is set, a second call only logs and
        // returns.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(Cocos2dxActivity.isRewardVideoShowing);
        Cocos2dxActivity.showRewardedVideo("gems");
        assertTrue(Game.logs("Cocos2dxActivity").contains("isRewardVideoShowing True Return"));

        // After the next task the key still names the first call's reward, "coins", and nothing
        // has been granted yet.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("coins", Cocos2dxActivity.rewardKey);
        assertEquals(0, rewardsGranted());

        // Dismissal grants the reward, clears the key, drops the showing flag and starts a reload.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(Game.logs("Cocos2dxActivity").contains("go rewardUser coins"));
        assertEquals("", Cocos2dxActivity.rewardKey);
        assertFalse(Cocos2dxActivity.isRewardVideoShowing);
        assertTrue(Cocos2dxActivity.isRewardVideoLoading);

        Game.idleFor(100);
        // Still exactly one grant, and the reload used the first id in the list.
        assertEquals(1, rewardsGranted());
        assertEquals(Game.VALID, ((RewardedAd) Game.get("rewardedAd")).getAdUnitId());
    }

    @Test
    public void withoutAnAdTheUserIsToldAndOnlineALoadStarts() throws Exception {
        Game.launchQuiet();
        Game.setOnline(false);
        Cocos2dxActivity.initAdmobRewardAd(Collections.singletonList(Game.VALID));
        Game.idleFor(100);
        Cocos2dxActivity.showRewardedVideo("coins");
        // Offline, the call only shows a toast and starts no load.
        assertEquals("No internet connection available, please try again later.", ShadowToast.getTextOfLatestToast());
        assertFalse(Cocos2dxActivity.isRewardVideoLoading);

        Game.setOnline(true);
        Cocos2dxActivity.showRewardedVideo("coins");
        // Online with no ad, the call shows a different toast and starts a load, which completes
        // within 100 ms.
        assertEquals("Video Ad Not Available, Try After Sometime!", ShadowToast.getTextOfLatestToast());
        assertTrue(Cocos2dxActivity.isRewardVideoLoading);
        Game.idleFor(100);
        assertNotNull(Game.get("rewardedAd"));
    }

    @Test
    public void waterfallMovesOnWithOneLoadInFlight() throws Exception {
        Game.launchQuiet();
        Cocos2dxActivity.initAdmobRewardAd(Arrays.asList(Game.BAD + 0, Game.BAD + 1, Game.VALID));
        // A second load requested while the waterfall's own load is in flight.
        Cocos2dxActivity.loadRewardedAd(Game.VALID_2);
        Game.idleFor(100);
        // Trace: ids 0 and 1 fail and are retried at indexes 1 and 2, and index 2 loads.
        assertEquals(Arrays.asList("Reward Request Retry Index = 1", "Reward Request Retry Index = 2",
                "Reward Loaded Index = 2"), Game.logs("Reward Request"));
        // No log line names VALID_2, so the extra load is expected not to run while another is in
        // flight.
        assertFalse(Game.logs("Cocos2dxActivity").contains("Reward" + Game.VALID_2));
    }
}
