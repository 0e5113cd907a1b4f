// Loading code shared by the Facebook Audience Network stand-ins (there is no ad network here).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

class BaseAd implements Ad {

    private final Ad owner;
    AdListener listener;
    boolean loaded;
    boolean destroyed;

    BaseAd() {
        owner = this;
    }

    // For ads that cannot extend this class (AdView is a View): callbacks report owner.
    BaseAd(Ad owner) {
        this.owner = owner;
    }

    void load() {
        loaded = false;
        final boolean filled = AdSettings.fill;
        post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (filled) {
                    loaded = true;
                    if (l != null) {
                        l.onAdLoaded(owner);
                    }
                } else if (l != null) {
                    // Every unfilled load reports 1001 here, where the real SDK also reports other
                    // errors.
                    l.onError(owner, new AdError(1001, "No fill"));
                }
            }
        });
    }

    // Runs r on the main looper unless the ad is destroyed by then.
    void post(final Runnable r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    r.run();
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
