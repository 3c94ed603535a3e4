/*
 * Stand-in for the Google Mobile Ads SDK, not the SDK: see StandInAds for the one rule that every
 * ad kind follows here.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Loads native ads: each loaded ad goes to the native ad listener, a failure to the ad listener.
 */
public class AdLoader {

    private final Context context;
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;
    private int remaining = 0;

    private AdLoader(Builder builder) {
        this.context = builder.context;
        this.adUnitId = builder.adUnitId;
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener;
    }

    public boolean isLoading() {
        return remaining > 0;
    }

    /**
     * The request is ignored here and exactly count ads are delivered in one main-thread task,
     * whereas the real SDK uses the request and loads at most five ads per call.
     */
    public void loadAds(AdRequest request, int count) {
        remaining = count;
        StandInAds.post(() -> {
            LoadAdError error = StandInAds.check(context, adUnitId);
            if (error != null) {
                remaining = 0;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(error);
                }
                return;
            }
            while (remaining > 0) {
                remaining--;
                nativeAdListener.onNativeAdLoaded(new NativeAd());
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
