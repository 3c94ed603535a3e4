/*
 * Queues native ads of one ad unit: refresh starts one AdLoader batch, each loaded ad joins the
 * queue, and the listener given to init hears when the batch ends or a load fails, so init must
 * come before refresh.
 */
package org.cocos2dx.lib.native_ad;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayDeque;

/**
 * Native ads of one ad unit, loaded ahead and taken out oldest first.
 */
public class NativeAdsPool {

    public interface OnPoolRefreshedListener {
        void onPoolRefreshed();

        void onAdFailedToLoad();
    }

    private final Activity activity;
    private final String adUnitId;
    private final ArrayDeque<NativeAd> ads = new ArrayDeque<>();
    private OnPoolRefreshedListener listener;
    private AdLoader adLoader;

    public NativeAdsPool(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void init(OnPoolRefreshedListener listener) {
        this.listener = listener;
    }

    public boolean hasAd() {
        return !ads.isEmpty();
    }

    public NativeAd pop() {
        // An empty pool yields null rather than throwing.
        return ads.poll();
    }

    /**
     * Loads count ads, unless a load is already under way. The listener hears once loading has
     * ended: refreshed, or failed.
     */
    public void refresh(int count) {
        // A second refresh while a batch is running is dropped, not queued, so its count is lost.
        if (adLoader != null && adLoader.isLoading()) {
            return;
        }
        adLoader = new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        ads.add(nativeAd);
                        // Ads that arrive while the loader still reports loading are only queued;
                        // the listener hears of the refresh when an ad arrives after loading has
                        // stopped.
                        if (!adLoader.isLoading()) {
                            listener.onPoolRefreshed();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        listener.onAdFailedToLoad();
                    }
                })
                .build();
        // count is the number of ads requested in this one batch.
        adLoader.loadAds(new AdRequest.Builder().build(), count);
    }
}
