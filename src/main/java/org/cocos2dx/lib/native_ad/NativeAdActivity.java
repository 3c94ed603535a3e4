/*
 * A full-screen activity that fills its layout with the native ad stored on the application object
 * and locks its orientation from the launching intent.
 */
package org.cocos2dx.lib.native_ad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.cocos2dx.lib.R;
import org.cocos2dx.lib.application.BaseApplication;

/**
 * Shows the native ad handed over in BaseApplication.nativeAd full screen, in the orientation of
 * the extra "orientation". Closing it returns to the game.
 */
public class NativeAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as portrait; any value other than landscape, such as
        // ORIENTATION_UNDEFINED, also locks portrait.
        int orientation = getIntent().getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
        setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_native_ad);

        // The ad is read from the application, where the launching side must have stored it before
        // starting this activity.
        NativeAd nativeAd = ((BaseApplication) getApplication()).nativeAd;
        NativeAdView nativeAdView = findViewById(R.id.nativeAdView);
        // The asset views registered here are read back and cast below to set their text.
        nativeAdView.setHeadlineView(findViewById(R.id.primary));
        nativeAdView.setBodyView(findViewById(R.id.secondary));
        nativeAdView.setCallToActionView(findViewById(R.id.cta));
        nativeAdView.setIconView(findViewById(R.id.icon));
        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // The icon is optional; without one the image view keeps its layout content.
        if (nativeAd.getIcon() != null) {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        // Binding the ad comes after every asset view is registered and filled.
        nativeAdView.setNativeAd(nativeAd);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
