/*
 * Inflates the native banner layout and holds its views by id, so that a native ad can be bound to
 * the NativeAdView root.
 */
package org.cocos2dx.lib.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;

import org.cocos2dx.lib.R;

/**
 * The views of res/layout/layout_native_banner.xml, as view binding names them.
 */
public final class LayoutNativeBannerBinding {

    public final NativeAdView nativeAdView;
    public final TextView primary;
    public final TextView secondary;
    public final Button cta;
    public final ImageView icon;
    public final RatingBar ratingBar;

    /**
     * findViewById gives null for any id absent from the layout, so the matching field is null
     * then.
     */
    private LayoutNativeBannerBinding(NativeAdView root) {
        this.nativeAdView = root;
        this.primary = root.findViewById(R.id.primary);
        this.secondary = root.findViewById(R.id.secondary);
        this.cta = root.findViewById(R.id.cta);
        this.icon = root.findViewById(R.id.icon);
        this.ratingBar = root.findViewById(R.id.ratingBar);
    }

    public static LayoutNativeBannerBinding inflate(LayoutInflater inflater) {
        // The layout's root must be a NativeAdView for the cast; inflating with no parent leaves
        // the root unattached, for the caller to add.
        return new LayoutNativeBannerBinding((NativeAdView) inflater.inflate(R.layout.layout_native_banner, null, false));
    }

    public NativeAdView getRoot() {
        return nativeAdView;
    }
}
