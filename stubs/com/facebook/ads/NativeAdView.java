// Stand-in for the Facebook Audience Network SDK's NativeAdView: render() gives a plain "Ad" label.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class NativeAdView {

    public enum Type {
        HEIGHT_300
    }

    private NativeAdView() {
    }

    public static View render(Context context, NativeAd ad, Type type, NativeAdViewAttributes attributes) {
        // The ad and type are ignored here, unlike the real render().
        return label(context, attributes);
    }

    // Shared with NativeBannerAdView.
    static View label(Context context, NativeAdViewAttributes attributes) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setBackgroundColor(attributes.backgroundColor);
        view.setTextColor(attributes.titleTextColor);
        return view;
    }
}
