package org.cocos2dx.cpp;

import android.view.Gravity;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.Arrays;

/**
 * The game's launcher activity. Once consent is gathered and the ads SDK is up, it sets every ad
 * kind going with its ad unit ids.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    public void initializeMobileAdsSdk() {
        initNativeBannerAd("ca-app-pub-1000000000000000/1000000004", 1);
        initAdmobBannerAd(Arrays.asList("ca-app-pub-1000000000000000/1000000001",
                "ca-app-pub-1000000000000000/1000000002"), Gravity.BOTTOM);
        initNativeInterstitialAd("ca-app-pub-1000000000000000/2000000004", 1);
        initLevelCompleteAd("ca-app-pub-1000000000000000/3000000001");
        initAdmobInterstitialAd(Arrays.asList("ca-app-pub-1000000000000000/2000000001",
                "ca-app-pub-1000000000000000/2000000002"));
        initAdmobRewardAd(Arrays.asList("ca-app-pub-1000000000000000/4000000001",
                "ca-app-pub-1000000000000000/4000000002"));
        initBoxAdDialog(Arrays.asList("ca-app-pub-1000000000000000/5000000001",
                "ca-app-pub-1000000000000000/5000000002"));
    }
}
