/*
 * Robolectric tests of the bottom banner: a loaded AdView shrinks and lifts the game frame to make
 * room, hide and show toggle it, and the banner waterfall walks its ad unit ids with a native slot
 * at a given position. Further tests cover being offline and native banners rotating from a pool
 * each minute.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.native_ad.NativeAdsPool;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    /**
     * The banner, an AdView or a NativeAdView, is the first child of banner_rl.
     */
    private static View banner() {
        return Cocos2dxActivity.banner_rl.getChildAt(0);
    }

    @Test
    public void loadedBannerIsShownAndTheFrameLeavesItRoom() throws Exception {
        AppActivity activity = Game.launchQuiet();
        // Hiding before any banner exists leaves the container visible.
        Cocos2dxActivity.hideBanner();
        assertEquals(View.VISIBLE, Cocos2dxActivity.banner_rl.getVisibility());

        activity.initAdmobBannerAd(Arrays.asList(Game.VALID), Gravity.BOTTOM);
        Game.waitFor(() -> Cocos2dxActivity.mFrameLayout.getScaleY() < 1f);
        View banner = banner();
        assertTrue(banner instanceof AdView);
        // The frame gives up the banner height plus 10 pixels: with a 150-pixel banner on a 1920
        // screen, fraction = 160 / 1920 ≈ 0.083, so scaleY ≈ 0.917 and translationY = -80; scaling
        // about the centre frees 80 pixels at each end, and the shift puts all 160 below the
        // frame.
        float fraction = (banner.getHeight() + 10f) / Cocos2dxActivity.screenHeight;
        assertTrue(banner.getHeight() > 0);
        assertEquals(1f - fraction, Cocos2dxActivity.mFrameLayout.getScaleY(), 1e-5);
        assertEquals(-(Cocos2dxActivity.screenHeight * fraction) / 2f, Cocos2dxActivity.mFrameLayout.getTranslationY(), 1e-3);
        // The load must log a placement impression and a paid impression of zero micros in USD.
        assertTrue(Game.events().contains("ad_imp_for_placement ad_type=banner placement=onBannerRefresh"));
        assertTrue(Game.events().contains("paid_ad_impression ad_type=Banner adunitid=" + Game.VALID
                + " currency=USD precision=0 valuemicros=0"));

        Cocos2dxActivity.hideBanner();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(View.INVISIBLE, Cocos2dxActivity.banner_rl.getVisibility());
        Cocos2dxActivity.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, Cocos2dxActivity.banner_rl.getVisibility());
    }

    @Test
    public void waterfallTriesTheNativeSlotAtItsPosition() throws Exception {
        AppActivity activity = Game.launchQuiet();
        activity.initNativeBannerAd(Game.BAD, 2);
        activity.initAdmobBannerAd(Arrays.asList(Game.BAD + 0, Game.BAD + 1, Game.BAD + 2, Game.BAD + 3, Game.VALID),
                Gravity.BOTTOM);
        Game.waitFor(() -> Cocos2dxActivity.banner_rl.getChildCount() == 1);
        // After index 1 fails, the native slot at position 2 is tried, then the list resumes at
        // index 2 and goes on until index 4 loads.
        assertEquals(Arrays.asList("Banner Request Retry Index = 1", "Native Banner Retry Position = 2",
                "Banner Retry Index = 2", "Banner Request Retry Index = 3", "Banner Request Retry Index = 4",
                "Banner Loaded Index = 4"), Game.logs("Banner Request"));
    }

    @Test
    public void withoutNativeIdTheSlotTakesTheListEntryAndTheChainStopsAtTheEnd() throws Exception {
        AppActivity activity = Game.launchQuiet();
        activity.initNativeBannerAd(null, 1);
        activity.initAdmobBannerAd(Arrays.asList(Game.BAD + 0, Game.BAD + 1, Game.BAD + 2), Gravity.BOTTOM);
        Game.idleFor(1000);
        // With no native id, the slot at position 1 retries list entry 1 itself; after index 2
        // fails nothing more is tried and no banner is added.
        assertEquals(Arrays.asList("Native Banner Retry Position = 1", "Banner Retry Index = 1",
                "Banner Request Retry Index = 2"), Game.logs("Banner Request"));
        assertEquals(0, Cocos2dxActivity.banner_rl.getChildCount());
    }

    @Test
    public void offlineNothingLoads() throws Exception {
        AppActivity activity = Game.launchQuiet();
        Game.setOnline(false);
        activity.initNativeBannerAd(Game.VALID_2, 1);
        activity.initAdmobBannerAd(Arrays.asList(Game.VALID, Game.VALID + 0), Gravity.BOTTOM);
        Game.idleFor(1000);
        assertEquals(0, Cocos2dxActivity.banner_rl.getChildCount());
        // Offline, no banner appears and the first banner log names the missing connection.
        assertTrue(Game.logs("BANNER").get(0).contains("No network connection."));
    }

    @Test
    public void nativeBannerShowsPooledAdsAndRotatesEveryMinute() throws Exception {
        AppActivity activity = Game.launchQuiet();
        List<String> ids = new ArrayList<>(Arrays.asList(Game.BAD, Game.VALID));
        activity.initNativeBannerAd(Game.VALID_2, 1);
        activity.initAdmobBannerAd(ids, Gravity.BOTTOM);
        Game.waitFor(() -> banner() instanceof NativeAdView);
        NativeAdView first = (NativeAdView) banner();
        String headline = ((TextView) first.getHeadlineView()).getText().toString();
        // The pooled native ad fills the headline, body, call to action and icon.
        assertTrue(headline.startsWith("Native ad "));
        assertTrue(((TextView) first.getBodyView()).getText().toString().startsWith("The body of native ad"));
        assertEquals("Install", ((Button) first.getCallToActionView()).getText().toString());
        assertTrue(((ImageView) first.getIconView()).getDrawable() != null);

        Game.idleFor(60_000);
        NativeAdView second = (NativeAdView) banner();
        // A minute later the banner shows a different native ad.
        assertNotEquals(headline, ((TextView) second.getHeadlineView()).getText().toString());

        NativeAdsPool pool = (NativeAdsPool) Game.get("nativeBannerAdsPool");
        while (pool.hasAd()) {
            pool.pop();
        }
        // The list object given to initAdmobBannerAd is changed in place, leaving only VALID ids.
        ids.set(0, Game.VALID);
        Game.idleFor(60_000);
        // With the pool drained, the next minute's rotation must end on an AdView of that unit.
        Game.waitFor(() -> banner() instanceof AdView);
        assertEquals(Game.VALID, ((AdView) banner()).getAdUnitId());
    }
}
