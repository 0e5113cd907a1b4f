/*
 * Starts Google Mobile Ads with the app id saved from the backend; while no id is saved the string
 * is empty and the start is skipped until a later call finds one.
 */
package com.hd.fashion.truth.or.dare.cc;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.hd.fashion.truth.or.dare.config.AdUnitIds;

/**
 * SDK start-up that MyApplication does not do itself: Google Mobile Ads, once the backend has
 * given an app id.
 */
public class SdkInitializer {
    public static void initialize(Context context) {
        String appId = new AdUnitIds().getAdMobAppId(context);
        if (appId.length() != 0) {
            MobileAds.initialize(context, appId);
        }
    }
}
