/*
 * Stand-in for the Google Mobile Ads SDK, not the SDK: see StandInAds for the one rule that every
 * ad kind follows here.
 */
package com.google.android.gms.ads;

import android.os.SystemClock;

/**
 * What the interstitial and the rewarded ad share: the ad unit, the callbacks and the showing.
 */
public abstract class FullScreenAd {

    private final String adUnitId;
    private final long loadedAt = SystemClock.elapsedRealtime();
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /**
     * An ad loaded over an hour ago has expired: it fails to show, later on the main thread.
     */
    protected void show(Runnable reward) {
        if (SystemClock.elapsedRealtime() - loadedAt > StandInAds.EXPIRY_MILLIS) {
            StandInAds.post(() -> {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                            new AdError(StandInAds.ERROR_CODE_AD_EXPIRED, "The ad has expired."));
                }
            });
        } else {
            StandInAds.show(fullScreenContentCallback, onPaidEventListener, reward);
        }
    }
}
