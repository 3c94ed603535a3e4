/*
 * Stand-in for the Google Mobile Ads SDK, not the SDK: see StandInAds for the one rule that every
 * ad kind follows here.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
