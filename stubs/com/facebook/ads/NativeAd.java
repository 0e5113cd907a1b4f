// Stand-in for the Facebook Audience Network SDK's NativeAd: loads fail with "No fill" unless
// AdSettings.setFill(true).
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends BaseAd {

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    // No view is ever registered by the stand-in, so there is nothing to release.
    public void unregisterView() {
    }
}
