// Stand-in implementation of the Google Mobile Ads SDK's RewardedVideoAd: loads fail with error 3
// (no fill) unless MobileAds.setFill(true); show() only plays the callbacks.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class RewardedVideoAdImpl implements RewardedVideoAd {

    final Context app;
    boolean destroyed;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    RewardedVideoAdImpl(Context app) {
        this.app = app;
    }

    @Override
    public void setUserId(String userId) {
    }

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(String adUnitId, AdRequest request) {
        loaded = false;
        final boolean filled = MobileAds.fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = filled;
                RewardedVideoAdListener l = listener;
                if (l == null) {
                    return;
                }
                if (filled) {
                    l.onRewardedVideoAdLoaded();
                } else {
                    l.onRewardedVideoAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return loaded && !destroyed;
    }

    @Override
    public void show() {
        if (!isLoaded()) {
            return;
        }
        loaded = false;
        final RewardedVideoAdListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || l == null) {
                    return;
                }
                // The whole sequence plays once started, even if a callback destroys the ad.
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoStarted();
                l.onRewardedVideoCompleted();
                // The reward type and amount are fixed here; the real SDK gives the ones set for
                // the ad unit.
                l.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return "reward";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                l.onRewardedVideoAdClosed();
            }
        });
    }

    @Override
    public void resume(Context context) {
    }

    @Override
    public void pause(Context context) {
    }

    @Override
    public void destroy(Context context) {
        destroyed = true;
        loaded = false;
    }
}
