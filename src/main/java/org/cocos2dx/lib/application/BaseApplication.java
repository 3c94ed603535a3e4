package org.cocos2dx.lib.application;

import android.app.Application;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The game's application. It hands the native ad that NativeAdActivity shows over from the game.
 */
public class BaseApplication extends Application {

    public NativeAd nativeAd;
}
