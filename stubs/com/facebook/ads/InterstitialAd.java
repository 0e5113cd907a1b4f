// Stand-in for the Facebook Audience Network SDK's InterstitialAd: loads fail with "No fill"
// unless AdSettings.setFill(true); show() only plays the callbacks, nothing is displayed.
package com.facebook.ads;

import android.content.Context;

import java.util.EnumSet;

public class InterstitialAd extends BaseAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(EnumSet<CacheFlag> cacheFlags) {
        load();
    }

    public boolean isAdInvalidated() {
        // Always false here, while the real SDK reports true once an ad has expired.
        return false;
    }

    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof InterstitialAdListener) {
                    InterstitialAdListener l = (InterstitialAdListener) listener;
                    l.onInterstitialDisplayed(InterstitialAd.this);
                    l.onLoggingImpression(InterstitialAd.this);
                    l.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }
}
