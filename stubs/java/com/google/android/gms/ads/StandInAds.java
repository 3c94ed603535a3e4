/*
 * Stand-in for the Google Mobile Ads SDK, not the SDK. One rule for every ad kind: a load answers
 * later on the main thread, never inside the call. It succeeds when the device has a connected
 * network and the ad unit id has the form ca-app-pub-<digits>/<digits>; otherwise it fails with
 * a LoadAdError whose code and message say which. A full-screen ad expires an hour after its
 * load and then fails to show. Each impression reports one paid event of 0 micros in USD.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Pattern;

public final class StandInAds {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_AD_EXPIRED = 3;
    public static final long EXPIRY_MILLIS = 60 * 60 * 1000;
    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private StandInAds() {
    }

    /**
     * Null when a load of this ad unit succeeds now, else the error it fails with.
     */
    public static LoadAdError check(Context context, String adUnitId) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return new LoadAdError(ERROR_CODE_NETWORK_ERROR, "No network connection.");
        }
        if (adUnitId == null || !AD_UNIT_ID.matcher(adUnitId).matches()) {
            return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: " + adUnitId);
        }
        return null;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Loads a full-screen ad: the callback gets the ad or the error, later on the main thread.
     */
    public static <AdT> void load(Context context, String adUnitId, AdLoadCallback<AdT> callback, AdT ad) {
        post(() -> {
            LoadAdError error = check(context, adUnitId);
            if (error == null) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    /**
     * Shows a full-screen ad: shown and its paid event, the reward if there is one, then
     * dismissed, each posted to the main thread in that order.
     */
    public static void show(FullScreenContentCallback callback, OnPaidEventListener paidListener, Runnable reward) {
        post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            reportPaidEvent(paidListener);
        });
        if (reward != null) {
            post(reward);
        }
        post(() -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    public static void reportPaidEvent(OnPaidEventListener paidListener) {
        if (paidListener != null) {
            paidListener.onPaidEvent(new AdValue(0, "USD", 0));
        }
    }
}
