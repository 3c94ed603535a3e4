/*
 * Launches AppActivity under Robolectric from a known state and reads back what the game did.
 * launch clears static ad fields and flags on Cocos2dxActivity by reflection, because statics
 * outlive an activity and a test method. It then sets the shadow network state and builds the
 * activity. idleFor and waitFor drive the main looper's virtual clock, get reads a static field by
 * name, and logs and events read the messages captured by ShadowLog.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Test helper: launches the game the way Android does and reads what it did.
 */
final class Game {

    /**
     * The tests expect a load to succeed for VALID and VALID_2 and to fail for BAD. Appending a
     * digit to BAD gives distinct ids that fail.
     */
    static final String VALID = "ca-app-pub-9000000000000000/9000000001";
    static final String VALID_2 = "ca-app-pub-9000000000000000/9000000002";
    static final String BAD = "not-an-ad-unit";

    /**
     * Controller of the latest launch, kept so that tests can pause, resume or destroy that
     * activity.
     */
    static ActivityController<AppActivity> controller;

    /**
     * A fresh launch; the ads start one second later when online.
     */
    static AppActivity launch(boolean online) throws Exception {
        // Each listed field is static and is set to null. A name that Cocos2dxActivity does not
        // declare makes getDeclaredField throw, and the launch fails.
        for (String name : new String[]{"bannerAdView", "minterstitial", "rewardedAd", "nativeBannerAdsPool",
                "nativeInterstitialAdsPool", "levelCompleteAd_AdsPool", "nativeInterstitialAdUnitId",
                "levelCompleteAd_AdUnitId", "nativeBannerAdUnitId", "bannerAdViewAdUnitIdList",
                "interstitialAdUnitIdList", "boxAdViewAdUnitIdList", "rewardAdUnitIDList", "currentLevelName",
                "exitAdView"}) {
            field(name).set(null, null);
        }
        Cocos2dxActivity.isRewardVideoLoading = false;
        Cocos2dxActivity.isRewardVideoShowing = false;
        Cocos2dxActivity.rewardKey = "";
        // Cleared so that a launch never waits on a permission answer unless the test asks for
        // one.
        Cocos2dxActivity.isAskForNotificationPermission = false;
        setOnline(online);
        // setup() drives the activity through create, start, resume and visible. Work that
        // onCreate schedules with a delay waits on the paused main looper until idleFor reaches
        // it.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        return controller.get();
    }

    /**
     * Launched offline, so the ads' start finds no network and leaves the ads to the test; then
     * back online.
     */
    static AppActivity launchQuiet() throws Exception {
        AppActivity activity = launch(false);
        idleFor(1000);
        setOnline(true);
        return activity;
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline. Otherwise the network is a connected Wi-Fi
        // network.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    static Field field(String name) throws Exception {
        // getDeclaredField finds only fields declared on Cocos2dxActivity itself, not inherited
        // ones.
        Field field = Cocos2dxActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static Object get(String name) {
        try {
            return field(name).get(null);
        } catch (Exception e) {
            // Reflection failures become an AssertionError, so lambdas passed to waitFor need no
            // checked-exception handling.
            throw new AssertionError(e);
        }
    }

    static void idleFor(long millis) {
        // Moves the looper clock forward by millis and runs each task that becomes due. idleFor(0)
        // runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the main thread run until the condition holds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 5 ms of real sleep and 20 ms of looper time, about 1.5 s of wall
        // time and 6 s of virtual time, before the final assert fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            idleFor(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    static List<String> logs(String tag) {
        // Message texts only, in the order they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    static List<String> events() {
        return logs("FirebaseAnalytics");
    }
}
