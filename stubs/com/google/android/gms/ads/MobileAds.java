// Stand-in for the Google Mobile Ads SDK's MobileAds, plus the setFill test switch.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {

    static final int ERROR_CODE_NO_FILL = 3;

    // Read by the stand-in ads: false means every load fails with ERROR_CODE_NO_FILL.
    static volatile boolean fill;

    private static RewardedVideoAdImpl rewardedVideoAd;

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        // Only logs the id; the real call starts the SDK.
        Log.i("MobileAds", "initialize " + appId);
    }

    // One instance per application, replaced once it has been destroyed.
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        Context app = context.getApplicationContext();
        if (rewardedVideoAd == null || rewardedVideoAd.destroyed || rewardedVideoAd.app != app) {
            rewardedVideoAd = new RewardedVideoAdImpl(app);
        }
        return rewardedVideoAd;
    }

    // Test switch: true makes Google ad loads succeed. Default false.
    public static void setFill(boolean fill) {
        MobileAds.fill = fill;
    }
}
