/*
 * Stand-in for the Google Mobile Ads SDK, not the SDK: see StandInAds for the one rule that every
 * ad kind follows here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
