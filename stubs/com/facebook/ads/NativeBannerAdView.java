// Stand-in for the Facebook Audience Network SDK's NativeBannerAdView: render() gives a plain
// "Ad" label.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public final class NativeBannerAdView {

    public enum Type {
        HEIGHT_100
    }

    private NativeBannerAdView() {
    }

    public static View render(Context context, NativeBannerAd ad, Type type, NativeAdViewAttributes attributes) {
        return NativeAdView.label(context, attributes);
    }
}
