/*
 * Maps each ad slot to a preference key and returns the saved id, or an empty string when none is
 * stored, so callers must check for empty before loading an ad. The header methods return fixed
 * names and the client id value. No method uses instance state, so any new instance serves.
 */
package com.hd.fashion.truth.or.dare.config;

import android.content.Context;

import com.hd.fashion.truth.or.dare.utils.AppUtils;

/**
 * The ad unit ids that AdSettings2 stores from the backend's answer (empty until one arrives), and
 * the names of the request headers that AppUtils.configureRequest sets.
 */
public class AdUnitIds {

    /**
     * An empty id means ads are not started; SdkInitializer checks for exactly this.
     */
    public String getAdMobAppId(Context context) {
        return AppUtils.loadString(context, "google_app_id", "");
    }

    public String getGoogleBannerUnitId(Context context) {
        return AppUtils.loadString(context, "google_banner_id", "");
    }

    public String getGoogleInterstitialUnitId(Context context) {
        return AppUtils.loadString(context, "google_interstitial_id", "");
    }

    public String getGoogleNativeBannerUnitId(Context context) {
        return AppUtils.loadString(context, "google_native_banner_id", "");
    }

    public String getGoogleNativeUnitId(Context context) {
        return AppUtils.loadString(context, "google_native_id", "");
    }

    /**
     * This key says reward_video, unlike the pattern of the other google_ keys, so it must be
     * written under this exact name.
     */
    public String getRewardedVideoId(Context context) {
        return AppUtils.loadString(context, "google_reward_video_id", "");
    }

    public String getFacebookBannerUnitId(Context context) {
        return AppUtils.loadString(context, "facebook_banner_id", "");
    }

    public String getFacebookInterstitialUnitId(Context context) {
        return AppUtils.loadString(context, "facebook_interstitial_id", "");
    }

    public String getFacebookNativeBannerUnitId(Context context) {
        return AppUtils.loadString(context, "facebook_native_banner_id", "");
    }

    public String getFacebookNativeUnitId(Context context) {
        return AppUtils.loadString(context, "facebook_native_id", "");
    }

    /**
     * Changing a returned name changes the header the backend receives.
     */
    public String tokenHeader() {
        return "Authorization";
    }

    public String clientIdHeader() {
        return "X-Client-Id";
    }

    /**
     * The value sent under clientIdHeader, the same on every device.
     */
    public String clientIdValue() {
        return "android";
    }

    public String packageNameHeader() {
        return "X-Package-Name";
    }

    public String deviceIdHeader() {
        return "X-Device-Id";
    }

    public String localHeader() {
        return "X-Local";
    }
}
