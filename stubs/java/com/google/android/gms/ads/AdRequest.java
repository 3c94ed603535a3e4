/*
 * Stand-in for the Google Mobile Ads SDK, not the SDK: see StandInAds for the one rule that every
 * ad kind follows here.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
