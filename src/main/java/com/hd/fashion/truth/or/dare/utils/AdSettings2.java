/*
 * Stores the app's ad settings under named keys through AppUtils and answers, from those stored
 * values, whether an ad or an update prompt should appear. applyServerResponse parses the cached
 * server reply kept under last_responce_data and spreads it over separate keys, including the raw
 * meta_data JSON; applyMetaData and applyAdIds then parse that string, so they only see new meta
 * data after applyServerResponse has run. The increment*Error methods count failures per network
 * and ad kind, and once a count reaches max_ad_error_count they move that kind's *_add_data mode
 * to the other network or to 0. The canShowImpressionAd, canShowDirectAd and
 * canShowDisplayActivityAd gates only read stored keys, while canShowRewardedVideoAd also rewrites
 * its stored interval and timestamp.
 */
package com.hd.fashion.truth.or.dare.utils;

import android.content.Context;

import com.android.objects.MetaDataCategory;
import com.android.objects.ResponseApp;
import com.facebook.internal.Utility;
import com.hd.fashion.truth.or.dare.config.AdUnitIds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;

/**
 * Has no instance state: every member is static, and anything that must outlive a call is kept in
 * the AppUtils store for the given Context.
 */
public class AdSettings2 {
    /**
     * Tag used by every Logger.log(tag, message) call in this class; because it is public and
     * non-final, assigning it changes the tag for all later log lines.
     */
    public static String logTag = "LocalBaseActivity";

    /**
     * Saves settings only when the cached reply parses and its statuscode is 1, and returns
     * nothing. Any exception is logged and swallowed, so keys saved before the failure keep their
     * new values and later keys keep their old ones.
     */
    public static void applyServerResponse(Context context) {
        try {
            String lastResponse = AppUtils.loadString(context, "last_responce_data", "");
            // With no cached reply, the method returns before writing anything, so every stored
            // setting keeps its earlier value.
            if (lastResponse == null || lastResponse.length() <= 0) {
                return;
            }
            // parse the response data
            Type type = new TypeToken<ResponseApp>() {}.getType();
            // ResponseApp is not generic, so this TypeToken has the same effect as passing
            // ResponseApp.class. Malformed JSON makes Gson throw, and the catch below handles
            // that.
            ResponseApp response = new Gson().fromJson(lastResponse, type);
            // A reply with any other statuscode, or the JSON literal null, leaves the store
            // unchanged.
            if (response != null && response.statuscode == 1) {
                // Only an exact 1 gives true. 0, 2 or any other number stores false, which
                // replaces whatever was stored before.
                if (response.show_progress == 1) {
                    AppUtils.saveBoolean(context, "show_progress", true);
                } else {
                    AppUtils.saveBoolean(context, "show_progress", false);
                }

                // Uses the same 1-only rule as show_progress.
                if (response.set_cancelable == 1) {
                    AppUtils.saveBoolean(context, "set_cancelable", true);
                } else {
                    AppUtils.saveBoolean(context, "set_cancelable", false);
                }
                // The one add_data value sets the overall mode and all three per-kind modes. The
                // error methods below later change the per-kind modes separately, and the next
                // call here overwrites those changes with the server value.
                AppUtils.saveInt(context, "add_data", response.add_data);
                // A banner fallback written by the error methods lasts only until this line runs
                // again.
                AppUtils.saveInt(context, "banner_add_data", response.add_data);
                AppUtils.saveInt(context, "interstitial_add_data", response.add_data);
                AppUtils.saveInt(context, "native_banner_add_data", response.add_data);

                // This null check, and each one below it, keeps the previously stored id when the
                // reply leaves the field out. An empty string is not null, so it is saved and
                // replaces the old id.
                if (response.token != null)
                    AppUtils.saveString(context, "token", response.token);

                if (response.google_app_id != null)
                    AppUtils.saveString(context, "google_app_id", response.google_app_id);

                if (response.google_banner_id != null)
                    AppUtils.saveString(context, "google_banner_id", response.google_banner_id);

                if (response.google_interstitial_id != null)
                    AppUtils.saveString(context, "google_interstitial_id", response.google_interstitial_id);

                if (response.google_native_banner_id != null)
                    AppUtils.saveString(context, "google_native_banner_id", response.google_native_banner_id);

                if (response.google_native_id != null)
                    AppUtils.saveString(context, "google_native_id", response.google_native_id);


                // The reward video id is saved here, but applyAdIds does not rotate it by hour as
                // it does the other ids.
                if (response.google_reward_video_id != null)
                    AppUtils.saveString(context, "google_reward_video_id", response.google_reward_video_id);

                // The Facebook ids follow the same null-only rule as the Google ids above.
                if (response.facebook_banner_id != null)
                    AppUtils.saveString(context, "facebook_banner_id", response.facebook_banner_id);

                if (response.facebook_interstitial_id != null)
                    AppUtils.saveString(context, "facebook_interstitial_id", response.facebook_interstitial_id);

                if (response.facebook_native_banner_id != null)
                    AppUtils.saveString(context, "facebook_native_banner_id", response.facebook_native_banner_id);

                if (response.facebook_native_id != null)
                    AppUtils.saveString(context, "facebook_native_id", response.facebook_native_id);

                // Saved with no check, so each reply sets the threshold that canShowDirectAd
                // compares against rotate_ad_direct_counter.
                AppUtils.saveInt(context, "direct_position", response.direct_position);
                // The meta data stays as a raw JSON string here. applyMetaData and applyAdIds
                // parse it later, so it must be stored before either of them runs.
                if (response.meta_data != null) {
                    AppUtils.saveString(context, "meta_data", response.meta_data);
                }
            }
        } catch (Exception e) {
            // Parse and store errors end up here and are not passed to the caller.
            Logger.log(e);
        }
    }

    /**
     * Returns true only when the cached reply has statuscode 1, update_app is 1 or 2, and
     * current_version_code is greater than the installed version code. For example, server 12 and
     * installed 10 gives true, and 10 against 10 gives false.
     */
    public static boolean isUpdateRequired(Context context) {
        try {
            String lastResponse = AppUtils.loadString(context, "last_responce_data", "");
            // With no cached reply, the method reports that no update is needed.
            if (lastResponse == null || lastResponse.length() <= 0) {
                return false;
            }
            // parse the response data
            Type type = new TypeToken<ResponseApp>() {}.getType();
            ResponseApp response = new Gson().fromJson(lastResponse, type);
            if (response != null && response.statuscode == 1) {
                // Any other update_app value, such as 0, never asks for an update, whatever the
                // version numbers are.
                if (response.update_app == 1 || response.update_app == 2) {
                    // Only the version code from AppUtils is compared; the version name plays no
                    // part.
                    int version_code = AppUtils.getVersionCode(context);
                    if (response.current_version_code > version_code) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure is logged and the method falls through to false, so a broken cache
            // never forces an update.
            Logger.log(e);
        }
        return false;
    }


    /**
     * Writes a fixed set of defaults on every call, then overrides them from the stored meta_data
     * JSON. Numeric fields override only when they are nonzero, while 1/0 flag fields always
     * override once the JSON parses. When meta_data is empty, only the defaults are written.
     */
    public static void applyMetaData(Context context) {
        // The three percentages start at 2. The add_data check near the end may force them to 1.
        AppUtils.saveInt(context, "banner_ad_percentage", 2);
        AppUtils.saveInt(context, "native_banner_ad_percentage", 2);
        AppUtils.saveInt(context, "interstitial_ad_percentage", 2);
        // An interval of 0 makes canShowImpressionAd and canShowRewardedVideoAd allow an ad at
        // once. The rewarded temp key is zeroed here as well, so no earlier step-down survives
        // this call.
        AppUtils.saveLong(context, "impressions_interval", 0L);
        AppUtils.saveLong(context, "rewarded_video_ad_impressions_interval", 0L);
        AppUtils.saveLong(context, "rewarded_video_ad_impressions_interval_temp", 0L);
        AppUtils.saveBoolean(context, "check_google_rewarded_video_ad", false);
        // All four check_previous_load flags start false, and only a meta value of 1 turns one on.
        AppUtils.saveBoolean(context, "check_previous_load_add_data", false);
        AppUtils.saveBoolean(context, "check_previous_load_banner_add_data", false);
        AppUtils.saveBoolean(context, "check_previous_load_native_banner_add_data", false);
        AppUtils.saveBoolean(context, "check_previous_load_native_add_data", false);
        // The min and max defaults here (100 and 500) are replaced only by nonzero meta values.
        AppUtils.saveLong(context, "min_check_process_ad_interval", 100L);
        AppUtils.saveLong(context, "max_check_process_ad_interval", 500L);
        // Default for last_update_data_interval, also replaced only by a nonzero meta value.
        AppUtils.saveLong(context, "last_update_data_interval", 3600000L);
        // Defaults to true. Once meta data parses, the flag rule below stores false unless the
        // meta value is 1.
        AppUtils.saveBoolean(context, "send_daily_notification", true);
        AppUtils.saveInt(context, "daily_notification_interval", 1);
        AppUtils.saveBoolean(context, "set_google_add_border_padding", true);
        AppUtils.saveBoolean(context, "facebook_start_activity_ad", true);
        AppUtils.saveBoolean(context, "facebook_delay_add_with_display", true);

        // read json meta data
        String metaData = AppUtils.loadString(context, "meta_data", "");
        // When meta_data is empty, the method ends after the defaults and the add_data check at
        // the end is skipped too, because that check sits inside this block.
        if (metaData != null && metaData.length() > 0) {
            try {
                Type type = new TypeToken<MetaDataCategory>() {}.getType();
                // Parsing runs before any override, so malformed JSON goes straight to the catch.
                // Only the defaults stay written, and max_ad_error_count keeps its previous value.
                MetaDataCategory metaDataCategory = new Gson().fromJson(metaData, type);
                if (metaDataCategory != null) {
                    // A meta value of 0 cannot override the default interval of 1. Only nonzero
                    // values are saved and logged.
                    if (metaDataCategory.daily_notification_interval != 0) {
                        Logger.log(logTag, "daily_notification_interval:" + metaDataCategory.daily_notification_interval);
                        AppUtils.saveInt(context, "daily_notification_interval", metaDataCategory.daily_notification_interval);
                    }

                    // A flag that is missing from the JSON parses as 0 and stores false, which
                    // replaces the true default written above.
                    if (metaDataCategory.send_daily_notification == 1) {
                        AppUtils.saveBoolean(context, "send_daily_notification", true);
                    } else {
                        AppUtils.saveBoolean(context, "send_daily_notification", false);
                    }

                    if (metaDataCategory.facebook_start_activity_ad == 1) {
                        AppUtils.saveBoolean(context, "facebook_start_activity_ad", true);
                    } else {
                        AppUtils.saveBoolean(context, "facebook_start_activity_ad", false);
                    }

                    if (metaDataCategory.facebook_delay_add_with_display == 1) {
                        AppUtils.saveBoolean(context, "facebook_delay_add_with_display", true);
                    } else {
                        AppUtils.saveBoolean(context, "facebook_delay_add_with_display", false);
                    }

                    // A nonzero value replaces the default of 0 and switches on the wait between
                    // ads in canShowImpressionAd.
                    if (metaDataCategory.impressions_interval != 0) {
                        Logger.log(logTag, "impressions_interval:" + metaDataCategory.impressions_interval);
                        AppUtils.saveLong(context, "impressions_interval", metaDataCategory.impressions_interval);
                    }

                    // Only the main rewarded interval is set here. The temp key stays at the 0
                    // written above, so canShowRewardedVideoAd allows the next rewarded ad.
                    if (metaDataCategory.rewarded_video_ad_impressions_interval != 0) {
                        Logger.log(logTag, "rewarded_video_ad_impressions_interval:" + metaDataCategory.rewarded_video_ad_impressions_interval);
                        AppUtils.saveLong(context, "rewarded_video_ad_impressions_interval", metaDataCategory.rewarded_video_ad_impressions_interval);
                    }

                    if (metaDataCategory.check_google_rewarded_video_ad == 1) {
                        AppUtils.saveBoolean(context, "check_google_rewarded_video_ad", true);
                    } else {
                        AppUtils.saveBoolean(context, "check_google_rewarded_video_ad", false);
                    }
                    // Both branches write the threshold, and 0 falls back to 5. This matches the
                    // default of 5 that the error methods pass to loadInt when the key is missing.
                    if (metaDataCategory.direct_ad_error_count != 0) {
                        AppUtils.saveInt(context, "max_ad_error_count", metaDataCategory.direct_ad_error_count);
                    } else {
                        AppUtils.saveInt(context, "max_ad_error_count", 5);
                    }

                    // The four check_previous_load flags below use the same 1-only rule and may be
                    // cleared again by the add_data check.
                    if (metaDataCategory.check_previous_load_add_data == 1) {
                        AppUtils.saveBoolean(context, "check_previous_load_add_data", true);
                    } else {
                        AppUtils.saveBoolean(context, "check_previous_load_add_data", false);
                    }

                    if (metaDataCategory.check_previous_load_banner_add_data == 1) {
                        AppUtils.saveBoolean(context, "check_previous_load_banner_add_data", true);
                    } else {
                        AppUtils.saveBoolean(context, "check_previous_load_banner_add_data", false);
                    }

                    if (metaDataCategory.check_previous_load_native_banner_add_data == 1) {
                        AppUtils.saveBoolean(context, "check_previous_load_native_banner_add_data", true);
                    } else {
                        AppUtils.saveBoolean(context, "check_previous_load_native_banner_add_data", false);
                    }

                    if (metaDataCategory.check_previous_load_native_add_data == 1) {
                        AppUtils.saveBoolean(context, "check_previous_load_native_add_data", true);
                    } else {
                        AppUtils.saveBoolean(context, "check_previous_load_native_add_data", false);
                    }

                    // No default is written for clear_data_count, so a meta value of 0 leaves any
                    // earlier stored value as it is.
                    if (metaDataCategory.clear_data_count != 0) {
                        Logger.log(logTag, "clear_data_count:" + metaDataCategory.clear_data_count);
                        AppUtils.saveInt(context, "clear_data_count", metaDataCategory.clear_data_count);
                    }

                    if (metaDataCategory.last_update_data_interval != 0) {
                        Logger.log(logTag, "last_update_data_interval:" + metaDataCategory.last_update_data_interval);
                        AppUtils.saveLong(context, "last_update_data_interval", metaDataCategory.last_update_data_interval);
                    }

                    if (metaDataCategory.min_check_process_ad_interval != 0) {
                        Logger.log(logTag, "min_check_process_ad_interval:" + metaDataCategory.min_check_process_ad_interval);
                        AppUtils.saveLong(context, "min_check_process_ad_interval", metaDataCategory.min_check_process_ad_interval);
                    }

                    if (metaDataCategory.max_check_process_ad_interval != 0) {
                        Logger.log(logTag, "max_check_process_ad_interval:" + metaDataCategory.max_check_process_ad_interval);
                        AppUtils.saveLong(context, "max_check_process_ad_interval", metaDataCategory.max_check_process_ad_interval);
                    }

                    // The three percentage overrides below only take effect when add_data is 1, 2
                    // or another value outside 0, 3 and 4.
                    if (metaDataCategory.interstitial_ad_percentage != 0) {
                        Logger.log(logTag, "interstitial_ad_percentage:" + metaDataCategory.interstitial_ad_percentage);
                        AppUtils.saveInt(context, "interstitial_ad_percentage", metaDataCategory.interstitial_ad_percentage);
                    }
                    if (metaDataCategory.banner_ad_percentage != 0) {
                        Logger.log(logTag, "banner_ad_percentage:" + metaDataCategory.banner_ad_percentage);
                        AppUtils.saveInt(context, "banner_ad_percentage", metaDataCategory.banner_ad_percentage);
                    }
                    if (metaDataCategory.native_banner_ad_percentage != 0) {
                        Logger.log(logTag, "native_banner_ad_percentage:" + metaDataCategory.native_banner_ad_percentage);
                        AppUtils.saveInt(context, "native_banner_ad_percentage", metaDataCategory.native_banner_ad_percentage);
                    }

                    // Uses the same 1-only flag rule, so a missing field replaces the true default
                    // with false.
                    if (metaDataCategory.set_google_add_border_padding == 1) {
                        AppUtils.saveBoolean(context, "set_google_add_border_padding", true);
                    } else {
                        AppUtils.saveBoolean(context, "set_google_add_border_padding", false);
                    }
                }
                // This runs even when the JSON was the literal null and every override above was
                // skipped. For modes 0, 3 and 4 it replaces the meta values with percentage 1 and
                // all check flags off. For example, add_data 3 with a meta
                // interstitial_ad_percentage of 5 ends up storing 1.
                if (AppUtils.loadInt(context, "add_data", 1) == 3 || AppUtils.loadInt(context, "add_data", 1) == 4 || AppUtils.loadInt(context, "add_data", 1) == 0) {
                    AppUtils.saveInt(context, "banner_ad_percentage", 1);
                    AppUtils.saveInt(context, "native_banner_ad_percentage", 1);
                    AppUtils.saveInt(context, "interstitial_ad_percentage", 1);
                    AppUtils.saveBoolean(context, "check_previous_load_add_data", false);
                    AppUtils.saveBoolean(context, "check_previous_load_banner_add_data", false);
                    AppUtils.saveBoolean(context, "check_previous_load_native_banner_add_data", false);
                    AppUtils.saveBoolean(context, "check_previous_load_native_add_data", false);
                }
            } catch (Exception e) {
                // Failures are printed with printStackTrace rather than Logger, and defaults
                // written before the failure remain.
                e.printStackTrace();
            }
        }

    }

    /**
     * Clears the activity list first, then, for each id list present in meta_data, stores the
     * entry picked by the current hour. A list that is missing or empty keeps the id saved
     * earlier. A meta_data without the activity list leaves the stored list blank, which
     * canShowDisplayActivityAd treats as allowing every activity.
     */
    public static void applyAdIds(Context context) {
        // save blank
        AppUtils.saveString(context, "ad_display_activity_data", "");
        // read json meta data
        String metaData = AppUtils.loadString(context, "meta_data", "");
        if (metaData != null && metaData.length() > 0) {
            try {
                Type type = new TypeToken<MetaDataCategory>() {}.getType();
                // Parsing happens before any id is written, so malformed JSON changes nothing
                // except the blank activity list.
                MetaDataCategory metaDataCategory = new Gson().fromJson(metaData, type);
                if (metaDataCategory != null) {

                    Calendar calendar = Calendar.getInstance();
                    // HOUR_OF_DAY is 0 to 23 in the device's local time zone, so the chosen id can
                    // change once an hour.
                    int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

                    Logger.log(logTag, "setAddIdsDataResponse hourOfDay:" + hourOfDay);

                    // The isEmpty check keeps size from being 0 and so avoids a division by zero
                    // in the modulo below.
                    if (metaDataCategory.google_banner_id_data != null && !metaDataCategory.google_banner_id_data.isEmpty()) {
                        int size = metaDataCategory.google_banner_id_data.size();
                        // The id is picked by hour modulo list size. For example, with 3 ids, hour
                        // 14 gives 14 % 3 = 2, the third id, and hour 0 gives the first. Entries
                        // past index 23 are never reached.
                        AppUtils.saveString(context, "google_banner_id", metaDataCategory.google_banner_id_data.get(hourOfDay % size));
                        // Logs what AdUnitIds reports after the save, not the list entry itself.
                        Logger.log(logTag, "setAddIdsDataResponse google_banner_id>>" + new AdUnitIds().getGoogleBannerUnitId(context));
                    }

                    // The interstitial, native banner and native lists below, for both networks,
                    // use the same hour rotation and keep the old id when absent.
                    if (metaDataCategory.google_interstitial_id_data != null && !metaDataCategory.google_interstitial_id_data.isEmpty()) {
                        int size = metaDataCategory.google_interstitial_id_data.size();
                        AppUtils.saveString(context, "google_interstitial_id", metaDataCategory.google_interstitial_id_data.get(hourOfDay % size));
                        Logger.log(logTag, "setAddIdsDataResponse google_interstitial_id>>" + new AdUnitIds().getGoogleInterstitialUnitId(context));
                    }

                    if (metaDataCategory.google_native_banner_id_data != null && !metaDataCategory.google_native_banner_id_data.isEmpty()) {
                        int size = metaDataCategory.google_native_banner_id_data.size();
                        AppUtils.saveString(context, "google_native_banner_id", metaDataCategory.google_native_banner_id_data.get(hourOfDay % size));
                        Logger.log(logTag, "setAddIdsDataResponse google_native_banner_id>>" + new AdUnitIds().getGoogleNativeBannerUnitId(context));
                    }

                    if (metaDataCategory.google_native_id_data != null && !metaDataCategory.google_native_id_data.isEmpty()) {
                        int size = metaDataCategory.google_native_id_data.size();
                        AppUtils.saveString(context, "google_native_id", metaDataCategory.google_native_id_data.get(hourOfDay % size));
                        Logger.log(logTag, "setAddIdsDataResponse google_native_id>>" + new AdUnitIds().getGoogleNativeUnitId(context));
                    }

                    // The Facebook lists rotate on the same hourOfDay, so both networks change ids
                    // at the same hour boundary.
                    if (metaDataCategory.facebook_banner_id_data != null && !metaDataCategory.facebook_banner_id_data.isEmpty()) {
                        int size = metaDataCategory.facebook_banner_id_data.size();
                        AppUtils.saveString(context, "facebook_banner_id", metaDataCategory.facebook_banner_id_data.get(hourOfDay % size));
                        Logger.log(logTag, "setAddIdsDataResponse facebook_banner_id>>" + new AdUnitIds().getFacebookBannerUnitId(context));
                    }

                    if (metaDataCategory.facebook_interstitial_id_data != null && !metaDataCategory.facebook_interstitial_id_data.isEmpty()) {
                        int size = metaDataCategory.facebook_interstitial_id_data.size();
                        AppUtils.saveString(context, "facebook_interstitial_id", metaDataCategory.facebook_interstitial_id_data.get(hourOfDay % size));
                        Logger.log(logTag, "setAddIdsDataResponse facebook_interstitial_id>>" + new AdUnitIds().getFacebookInterstitialUnitId(context));
                    }

                    if (metaDataCategory.facebook_native_banner_id_data != null && !metaDataCategory.facebook_native_banner_id_data.isEmpty()) {
                        int size = metaDataCategory.facebook_native_banner_id_data.size();
                        AppUtils.saveString(context, "facebook_native_banner_id", metaDataCategory.facebook_native_banner_id_data.get(hourOfDay % size));
                        Logger.log(logTag, "setAddIdsDataResponse facebook_native_banner_id>>" + new AdUnitIds().getFacebookNativeBannerUnitId(context));
                    }

                    if (metaDataCategory.facebook_native_id_data != null && !metaDataCategory.facebook_native_id_data.isEmpty()) {
                        int size = metaDataCategory.facebook_native_id_data.size();
                        AppUtils.saveString(context, "facebook_native_id", metaDataCategory.facebook_native_id_data.get(hourOfDay % size));
                        Logger.log(logTag, "setAddIdsDataResponse facebook_native_id>>" + new AdUnitIds().getFacebookNativeUnitId(context));
                    }
                    // The list is joined into one string. canShowDisplayActivityAd later tests it
                    // with a substring match, so the joined format only has to contain each
                    // activity name.
                    if (metaDataCategory.ad_display_activity_data != null && !metaDataCategory.ad_display_activity_data.isEmpty()) {
                        AppUtils.saveString(context, "ad_display_activity_data", AppUtils.joinItems(metaDataCategory.ad_display_activity_data));
                        // Reads the value back from the store, so the log shows exactly what was
                        // saved.
                        Logger.log(logTag, "setAddIdsDataResponse ad_display_activity_data>>" + AppUtils.loadString(context, "ad_display_activity_data", ""));
                    }
                }
            } catch (Exception e) {
                // A failure leaves ad_display_activity_data at the blank written at the start of
                // the method.
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds one to the Facebook interstitial failure count. When the count reaches
     * max_ad_error_count (5 if unset), mode 1 or 2 moves to Google if a Google interstitial id
     * exists, and every other case sets the mode to 0. For example, with a max of 3 and mode 1,
     * the third call switches to mode 4 and resets the count.
     */
    public static void incrementFacebookInterstitialError(Context context) {
        int error_count = AppUtils.loadInt(context, "direct_ad_facebook_error_count", 0);
        error_count++;
        AppUtils.saveInt(context, "direct_ad_facebook_error_count", error_count);
        Logger.log(logTag, "*********** Interstitial incrementFacebookDirect AdError *********");
        Logger.log(logTag, "Interstitial incrementFacebookDirect AdError interstitial_add_data:" + AppUtils.loadInt(context, "interstitial_add_data", 1));
        // The count is read back from the store rather than taken from the local variable, so the
        // log shows what was saved.
        Logger.log(logTag, "Interstitial incrementFacebookDirect AdError DIRECT_AD_FACEBOOK_ERROR_COUNT:" + AppUtils.loadInt(context, "direct_ad_facebook_error_count", 0));
        // disable the facebook direct ads once the max error count is reached
        if (AppUtils.loadInt(context, "direct_ad_facebook_error_count", 0) >= AppUtils.loadInt(context, "max_ad_error_count", 5)) {
            Logger.log(logTag, "Interstitial incrementFacebookDirect AdError Facebook DirectAd Max Error Occurs");
            // Mode 3 and every other mode, including 4, both end in 0 below. Only modes 1 and 2
            // can fall back to the other network.
            if (AppUtils.loadInt(context, "interstitial_add_data", 1) == 1 || AppUtils.loadInt(context, "interstitial_add_data", 1) == 2) {
                // Falling back needs a non-empty Google interstitial id. Without one,
                // interstitials are turned off.
                if (new AdUnitIds().getGoogleInterstitialUnitId(context).length() != 0) {
                    AppUtils.saveInt(context, "interstitial_add_data", 4); // 4 = Google Direct
                    // The same percentage 1 and previous-load flag off that applyMetaData enforces
                    // for modes 3 and 4, so the new mode is set up the same way.
                    AppUtils.saveInt(context, "interstitial_ad_percentage", 1);
                    AppUtils.saveBoolean(context, "check_previous_load_add_data", false);
                    // reset for next time set default
                    AppUtils.saveInt(context, "direct_ad_facebook_error_count", 0);
                } else {
                    AppUtils.saveInt(context, "interstitial_add_data", 0);  // 0 = None
                }
            } else if (AppUtils.loadInt(context, "interstitial_add_data", 1) == 3) {
                AppUtils.saveInt(context, "interstitial_add_data", 0);   // 0 = None
            } else {
                AppUtils.saveInt(context, "interstitial_add_data", 0);   // 0 = None
            }
        }
        Logger.log(logTag, "Interstitial incrementFacebookDirect AdError interstitial_add_data:" + AppUtils.loadInt(context, "interstitial_add_data", 1));
        Logger.log(logTag, "*********** Interstitial incrementFacebookDirect AdError *********");
    }

    /**
     * Same threshold scheme as the Facebook interstitial method, but it uses its own
     * native_banner_ad_facebook_error_count, native_banner_add_data and
     * check_previous_load_native_banner_add_data keys, so native banner failures never affect the
     * other ad kinds.
     */
    public static void incrementFacebookNativeBannerError(Context context) {
        int error_count = AppUtils.loadInt(context, "native_banner_ad_facebook_error_count", 0);
        error_count++;
        AppUtils.saveInt(context, "native_banner_ad_facebook_error_count", error_count);
        Logger.log(logTag, "*********** NativeBanner incrementFacebookNativeBanner AdError *********");
        Logger.log(logTag, "NativeBanner incrementFacebookNativeBanner AdError native_banner_add_data:" + AppUtils.loadInt(context, "native_banner_add_data", 1));
        Logger.log(logTag, "NativeBanner incrementFacebookNativeBanner AdError NATIVE_BANNER_AD_FACEBOOK_ERROR_COUNT:" + AppUtils.loadInt(context, "native_banner_ad_facebook_error_count", 0));
        // disable the facebook native banner ads once the max error count is reached
        if (AppUtils.loadInt(context, "native_banner_ad_facebook_error_count", 0) >= AppUtils.loadInt(context, "max_ad_error_count", 5)) {
            Logger.log(logTag, "NativeBanner incrementFacebookNativeBanner AdError Facebook NativeBannerAd Max Error Occurs");
            if (AppUtils.loadInt(context, "native_banner_add_data", 1) == 1 || AppUtils.loadInt(context, "native_banner_add_data", 1) == 2) {
                // Falls back to mode 4 only when a Google native banner id is stored; otherwise
                // native banners go to mode 0.
                if (new AdUnitIds().getGoogleNativeBannerUnitId(context).length() != 0) {
                    AppUtils.saveInt(context, "native_banner_add_data", 4); // 4 = Google Direct
                    AppUtils.saveInt(context, "native_banner_ad_percentage", 1);
                    AppUtils.saveBoolean(context, "check_previous_load_native_banner_add_data", false);
                    // reset for next time set default
                    AppUtils.saveInt(context, "native_banner_ad_facebook_error_count", 0);
                } else {
                    AppUtils.saveInt(context, "native_banner_add_data", 0);  // 0 = None
                }
            } else if (AppUtils.loadInt(context, "native_banner_add_data", 1) == 3) {
                AppUtils.saveInt(context, "native_banner_add_data", 0);   // 0 = None
            } else {
                AppUtils.saveInt(context, "native_banner_add_data", 0);   // 0 = None
            }
        }
        Logger.log(logTag, "NativeBanner incrementFacebookNativeBanner AdError native_banner_add_data:" + AppUtils.loadInt(context, "native_banner_add_data", 1));
        Logger.log(logTag, "*********** NativeBanner incrementFacebookNativeBanner AdError *********");
    }

    /**
     * Same threshold scheme, using the banner keys. Its count is kept apart from the native banner
     * and interstitial counts.
     */
    public static void incrementFacebookBannerError(Context context) {
        int error_count = AppUtils.loadInt(context, "banner_ad_facebook_error_count", 0);
        error_count++;
        AppUtils.saveInt(context, "banner_ad_facebook_error_count", error_count);
        Logger.log(logTag, "*********** Banner incrementFacebookBanner AdError *********");
        Logger.log(logTag, "Banner incrementFacebookBanner AdError banner_add_data:" + AppUtils.loadInt(context, "banner_add_data", 1));
        Logger.log(logTag, "Banner incrementFacebookBanner AdError BANNER_AD_FACEBOOK_ERROR_COUNT:" + AppUtils.loadInt(context, "banner_ad_facebook_error_count", 0));
        // disable the facebook banner ads once the max error count is reached
        if (AppUtils.loadInt(context, "banner_ad_facebook_error_count", 0) >= AppUtils.loadInt(context, "max_ad_error_count", 5)) {
            Logger.log(logTag, "Banner incrementFacebookBanner AdError Facebook BannerAd Max Error Occurs");
            if (AppUtils.loadInt(context, "banner_add_data", 1) == 1 || AppUtils.loadInt(context, "banner_add_data", 1) == 2) {
                // Needs a non-empty Google banner id to switch; without one, banners are turned
                // off.
                if (new AdUnitIds().getGoogleBannerUnitId(context).length() != 0) {
                    AppUtils.saveInt(context, "banner_add_data", 4); // 4 = Google Banner
                    AppUtils.saveInt(context, "banner_ad_percentage", 1);
                    AppUtils.saveBoolean(context, "check_previous_load_banner_add_data", false);
                    // reset for next time set default
                    AppUtils.saveInt(context, "banner_ad_facebook_error_count", 0);
                } else {
                    AppUtils.saveInt(context, "banner_add_data", 0);  // 0 = None
                }
            } else if (AppUtils.loadInt(context, "banner_add_data", 1) == 3) {
                AppUtils.saveInt(context, "banner_add_data", 0);   // 0 = None
            } else {
                AppUtils.saveInt(context, "banner_add_data", 0);   // 0 = None
            }
        }
        Logger.log(logTag, "Banner incrementFacebookBanner AdError banner_add_data:" + AppUtils.loadInt(context, "banner_add_data", 1));
        Logger.log(logTag, "*********** Banner incrementFacebookBanner AdError *********");
    }

    /**
     * The Google counterpart of incrementFacebookInterstitialError. At the limit, mode 1 or 2
     * moves to 3 when a Facebook interstitial id exists, and mode 4 or any other mode goes to 0.
     */
    public static void incrementGoogleInterstitialError(Context context) {
        int error_count = AppUtils.loadInt(context, "direct_ad_google_error_count", 0);
        error_count++;
        AppUtils.saveInt(context, "direct_ad_google_error_count", error_count);
        Logger.log(logTag, "*********** Interstitial incrementGoogleDirect AdError *********");
        Logger.log(logTag, "Interstitial incrementGoogleDirect AdError interstitial_add_data:" + AppUtils.loadInt(context, "interstitial_add_data", 1));
        Logger.log(logTag, "Interstitial incrementGoogleDirect AdError DIRECT_AD_GOOGLE_ERROR_COUNT:" + AppUtils.loadInt(context, "direct_ad_google_error_count", 0));
        // disable the google direct ads once the max error count is reached
        if (AppUtils.loadInt(context, "direct_ad_google_error_count", 0) >= AppUtils.loadInt(context, "max_ad_error_count", 5)) {
            Logger.log(logTag, "Interstitial incrementGoogleDirect AdError Google DirectAd Max Error Occurs");
            if (AppUtils.loadInt(context, "interstitial_add_data", 1) == 1 || AppUtils.loadInt(context, "interstitial_add_data", 1) == 2) {
                // Falling back needs a non-empty Facebook interstitial id; otherwise interstitials
                // are set to 0 and the count is not reset.
                if (new AdUnitIds().getFacebookInterstitialUnitId(context).length() != 0) {
                    AppUtils.saveInt(context, "interstitial_add_data", 3); // 3 = Facebook Direct
                    AppUtils.saveInt(context, "interstitial_ad_percentage", 1);
                    AppUtils.saveBoolean(context, "check_previous_load_add_data", false);
                    // reset for next time set default
                    AppUtils.saveInt(context, "direct_ad_google_error_count", 0);
                } else {
                    AppUtils.saveInt(context, "interstitial_add_data", 0);  // 0 = None
                }
            } else if (AppUtils.loadInt(context, "interstitial_add_data", 1) == 4) {
                AppUtils.saveInt(context, "interstitial_add_data", 0);   // 0 = None
            } else {
                AppUtils.saveInt(context, "interstitial_add_data", 0);   // 0 = None
            }
        }
        Logger.log(logTag, "Interstitial incrementGoogleDirect AdError interstitial_add_data:" + AppUtils.loadInt(context, "interstitial_add_data", 1));
        Logger.log(logTag, "*********** Interstitial incrementGoogleDirect AdError *********");
    }

    /**
     * Google native banner failures, with the same fallback to mode 3 when a Facebook native
     * banner id is stored.
     */
    public static void incrementGoogleNativeBannerError(Context context) {
        int error_count = AppUtils.loadInt(context, "native_banner_ad_google_error_count", 0);
        error_count++;
        AppUtils.saveInt(context, "native_banner_ad_google_error_count", error_count);
        Logger.log(logTag, "*********** NativeBanner incrementGoogleNativeBanner AdError *********");
        Logger.log(logTag, "NativeBanner incrementGoogleNativeBanner AdError native_banner_add_data:" + AppUtils.loadInt(context, "native_banner_add_data", 1));
        Logger.log(logTag, "NativeBanner incrementGoogleNativeBanner AdError NATIVE_BANNER_AD_GOOGLE_ERROR_COUNT:" + AppUtils.loadInt(context, "native_banner_ad_google_error_count", 0));
        // disable the google native banner ads once the max error count is reached
        if (AppUtils.loadInt(context, "native_banner_ad_google_error_count", 0) >= AppUtils.loadInt(context, "max_ad_error_count", 5)) {
            Logger.log(logTag, "NativeBanner incrementGoogleNativeBanner AdError Google NativeBannerAd Max Error Occurs");
            if (AppUtils.loadInt(context, "native_banner_add_data", 1) == 1 || AppUtils.loadInt(context, "native_banner_add_data", 1) == 2) {
                if (new AdUnitIds().getFacebookNativeBannerUnitId(context).length() != 0) {
                    AppUtils.saveInt(context, "native_banner_add_data", 3); // 3 = Facebook Direct
                    AppUtils.saveInt(context, "native_banner_ad_percentage", 1);
                    AppUtils.saveBoolean(context, "check_previous_load_native_banner_add_data", false);
                    // reset for next time set default
                    AppUtils.saveInt(context, "native_banner_ad_google_error_count", 0);
                } else {
                    AppUtils.saveInt(context, "native_banner_add_data", 0);  // 0 = None
                }
            } else if (AppUtils.loadInt(context, "native_banner_add_data", 1) == 4) {
                AppUtils.saveInt(context, "native_banner_add_data", 0);   // 0 = None
            } else {
                AppUtils.saveInt(context, "native_banner_add_data", 0);   // 0 = None
            }
        }
        Logger.log(logTag, "NativeBanner incrementGoogleNativeBanner AdError native_banner_add_data:" + AppUtils.loadInt(context, "native_banner_add_data", 1));
        Logger.log(logTag, "*********** NativeBanner incrementGoogleNativeBanner AdError *********");
    }

    /**
     * Google banner failures, with the same fallback to mode 3 when a Facebook banner id is
     * stored.
     */
    public static void incrementGoogleBannerError(Context context) {
        int error_count = AppUtils.loadInt(context, "banner_ad_google_error_count", 0);
        error_count++;
        AppUtils.saveInt(context, "banner_ad_google_error_count", error_count);
        Logger.log(logTag, "*********** Banner incrementGoogleBanner AdError *********");
        Logger.log(logTag, "Banner incrementGoogleBanner AdError banner_add_data:" + AppUtils.loadInt(context, "banner_add_data", 1));
        Logger.log(logTag, "Banner incrementGoogleBanner AdError BANNER_AD_GOOGLE_ERROR_COUNT:" + AppUtils.loadInt(context, "banner_ad_google_error_count", 0));
        // disable the google banner ads once the max error count is reached
        if (AppUtils.loadInt(context, "banner_ad_google_error_count", 0) >= AppUtils.loadInt(context, "max_ad_error_count", 5)) {
            Logger.log(logTag, "Banner incrementGoogleBanner AdError Google BannerAd Max Error Occurs");
            if (AppUtils.loadInt(context, "banner_add_data", 1) == 1 || AppUtils.loadInt(context, "banner_add_data", 1) == 2) {
                // Falling back needs a non-empty Facebook banner id; otherwise banners are set to
                // 0.
                if (new AdUnitIds().getFacebookBannerUnitId(context).length() != 0) {
                    AppUtils.saveInt(context, "banner_add_data", 3); // 3 = Facebook Banner
                    AppUtils.saveInt(context, "banner_ad_percentage", 1);
                    AppUtils.saveBoolean(context, "check_previous_load_banner_add_data", false);
                    // reset for next time set default
                    AppUtils.saveInt(context, "banner_ad_google_error_count", 0);
                } else {
                    AppUtils.saveInt(context, "banner_add_data", 0);  // 0 = None
                }
            } else if (AppUtils.loadInt(context, "banner_add_data", 1) == 4) {
                AppUtils.saveInt(context, "banner_add_data", 0);   // 0 = None
            } else {
                AppUtils.saveInt(context, "banner_add_data", 0);   // 0 = None
            }
        }
        Logger.log(logTag, "Banner incrementGoogleBanner AdError banner_add_data:" + AppUtils.loadInt(context, "banner_add_data", 1));
        Logger.log(logTag, "*********** Banner incrementGoogleBanner AdError *********");
    }


    /*************************************************************************************************/
    /******************************** Impressions Interval ********************************/
    /*************************************************************************************************/
    public static boolean canShowRewardedVideoAd(Context context) {
        // Decides whether a rewarded ad may show, using the last stored time P, a temp interval T
        // and the set interval S. When T is nonzero, differs from S and S has passed, T shrinks by
        // S and P moves forward by S. For example, with P=1000, S=60000, T=180000 and now=70000,
        // it stores T=120000 and P=61000 but returns false, since 69000 < 180000.
        long previous_ad_impressions_interval = AppUtils.loadLong(context, "rewarded_video_ad_previous_load_add_timemills", 0L);
        long set_temp_ad_impressions_interval = AppUtils.loadLong(context, "rewarded_video_ad_impressions_interval_temp", 0L);
        long set_ad_impressions_interval = AppUtils.loadLong(context, "rewarded_video_ad_impressions_interval", 0L);
        Logger.log(logTag, "*********** canAdRewardVideoImpressionsInterval *********");
        Logger.log(logTag, "previous_ad_impressions_interval:" + previous_ad_impressions_interval);
        Logger.log(logTag, "set_ad_impressions_interval:" + set_temp_ad_impressions_interval);
        Logger.log(logTag, "difference:" + (System.currentTimeMillis() - previous_ad_impressions_interval));
        // This step-down happens at most once per call. Repeated calls reduce T by S each time
        // until it equals S, after which only the check below applies.
        if (set_temp_ad_impressions_interval != 0L && set_temp_ad_impressions_interval != set_ad_impressions_interval)
            if ((System.currentTimeMillis() - previous_ad_impressions_interval) >= set_ad_impressions_interval) {
                // the values read above stay in use for the check below
                AppUtils.saveLong(context, "rewarded_video_ad_impressions_interval_temp", set_temp_ad_impressions_interval - set_ad_impressions_interval);
                AppUtils.saveLong(context, "rewarded_video_ad_previous_load_add_timemills", previous_ad_impressions_interval + set_ad_impressions_interval);
                Logger.log(logTag, "REWARDED_VIDEO_AD_IMPRESSIONS_INTERVAL:" + AppUtils.loadLong(context, "rewarded_video_ad_impressions_interval", 0L));
                Logger.log(logTag, "REWARDED_VIDEO_AD_IMPRESSIONS_INTERVAL_TEMP:" + AppUtils.loadLong(context, "rewarded_video_ad_impressions_interval_temp", 0L));
                Logger.log(logTag, "REWARDED_VIDEO_AD_PREVIOUS_LOAD_ADD_TIMEMILLIS:" + AppUtils.loadLong(context, "rewarded_video_ad_previous_load_add_timemills", 0L));
            }
        boolean can_reward_impression = false;
        // Allowed when T is 0 or now minus P is at least T. For example, with P=121000, T=S=60000
        // and now=190000, the difference is 69000 >= 60000, so it returns true and T is set to 0,
        // and later calls return true until the temp key is written again.
        if (set_temp_ad_impressions_interval == 0L || (System.currentTimeMillis() - previous_ad_impressions_interval) >= set_temp_ad_impressions_interval) {
            can_reward_impression = true;
            set_temp_ad_impressions_interval = 0L;
            AppUtils.saveLong(context, "rewarded_video_ad_impressions_interval_temp", set_temp_ad_impressions_interval);
        }
        Logger.log(logTag, "can_reward_impression:" + can_reward_impression);
        Logger.log(logTag, "*********** canAdRewardVideoImpressionsInterval *********");
        return can_reward_impression;
    }

    /**
     * Read-only gate: true when impressions_interval is 0 or at least that many milliseconds have
     * passed since previous_load_add_timemills. For example, with interval 30000, previous 100000
     * and now 120000, the difference is 20000, so the result is false.
     */
    public static boolean canShowImpressionAd(Context context) {
        long previous_ad_impressions_interval = AppUtils.loadLong(context, "previous_load_add_timemills", 0L);
        long set_ad_impressions_interval = AppUtils.loadLong(context, "impressions_interval", 0L);
        Logger.log(logTag, "*********** canAdImpressionsInterval *********");
        Logger.log(logTag, "previous_ad_impressions_interval:" + previous_ad_impressions_interval);
        Logger.log(logTag, "set_ad_impressions_interval:" + set_ad_impressions_interval);
        Logger.log(logTag, "difference:" + (System.currentTimeMillis() - previous_ad_impressions_interval));
        boolean can_ad_impression = false;
        // A previous time that was never stored defaults to 0, so the difference equals the
        // current epoch time and the result is true.
        if (set_ad_impressions_interval == 0L || (System.currentTimeMillis() - previous_ad_impressions_interval) >= set_ad_impressions_interval)
            can_ad_impression = true;
        Logger.log(logTag, "can_ad_impression:" + can_ad_impression);
        Logger.log(logTag, "*********** canAdImpressionsInterval *********");
        return can_ad_impression;
    }


    /*************************************************************************************************/
    /******************************** DisPlay Activity Ads ********************************/
    /*************************************************************************************************/
    public static void resetDirectAdCounter(Context context) {
        // Sets the direct-ad counter back to 0 so that canShowDirectAd returns false again while
        // direct_position is above 0. The values read back are used only for logging.
        try {
            AppUtils.saveInt(context, "rotate_ad_direct_counter", 0);
            int rotate_ad_direct_counter = AppUtils.loadInt(context, "rotate_ad_direct_counter", 0);
            int direct_position = AppUtils.loadInt(context, "direct_position", 4);
            Logger.log(logTag, "*********** resetDirectAdCounter *********");
            Logger.log(logTag, "rotate_ad_direct_counter:" + rotate_ad_direct_counter);
            Logger.log(logTag, "direct_position:" + direct_position);
            Logger.log(logTag, "*********** resetDirectAdCounter *********");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void incrementDirectAdCounter(Context context) {
        // The counter grows by one each call, with no cap or wrap, so once canShowDirectAd turns
        // true it stays true until resetDirectAdCounter runs.
        int rotate_ad_direct_counter = AppUtils.loadInt(context, "rotate_ad_direct_counter", 0);
        rotate_ad_direct_counter++;
        AppUtils.saveInt(context, "rotate_ad_direct_counter", rotate_ad_direct_counter);

        rotate_ad_direct_counter = AppUtils.loadInt(context, "rotate_ad_direct_counter", 0);
        // Read only for the log line. The default of 4 matches the one in canShowDirectAd.
        int direct_position = AppUtils.loadInt(context, "direct_position", 4);
        Logger.log(logTag, "*********** incrementDirectAdCounter *********");
        Logger.log(logTag, "rotate_ad_direct_counter:" + rotate_ad_direct_counter);
        Logger.log(logTag, "direct_position:" + direct_position);
        Logger.log(logTag, "*********** incrementDirectAdCounter *********");
    }

    /**
     * True once the counter reaches direct_position, which defaults to 4 when unset. With that
     * default, four increments after a reset are needed. A stored direct_position of 0 or less
     * makes the result true straight away.
     */
    public static boolean canShowDirectAd(Context context) {
        boolean can_ad_display = false;
        int rotate_ad_direct_counter = AppUtils.loadInt(context, "rotate_ad_direct_counter", 0);
        int direct_position = AppUtils.loadInt(context, "direct_position", 4);
        Logger.log(logTag, "*********** canShowDirectAd *********");
        Logger.log(logTag, "rotate_ad_direct_counter:" + rotate_ad_direct_counter);
        Logger.log(logTag, "direct_position:" + direct_position);
        if (rotate_ad_direct_counter >= direct_position) can_ad_display = true;
        Logger.log(logTag, "*********** canShowDirectAd *********");
        return can_ad_display;
    }

    /**
     * An empty stored list allows every activity. Otherwise the current activity name must appear
     * somewhere in the joined string, so a name also matches when it is part of a longer listed
     * name. Any exception leaves the result false.
     */
    public static boolean canShowDisplayActivityAd(Context context) {
        boolean can_ad_display = false;
        try {
            String activity_name = Utility.getActivityName(context);
            String ad_display_activity_data = AppUtils.loadString(context, "ad_display_activity_data", "");
            Logger.log(logTag, "*********** canShowDisplayActivityAd *********");
            Logger.log(logTag, "canShowDisplayActivityAd activity_name:" + activity_name);
            Logger.log(logTag, "canShowDisplayActivityAd ad_display_activity_data:" + ad_display_activity_data);
            if (ad_display_activity_data.length() == 0) {
                can_ad_display = true;
            } else if (ad_display_activity_data.contains(activity_name)) {
                can_ad_display = true;
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        Logger.log(logTag, "*********** canShowDisplayActivityAd *********");
        return can_ad_display;
    }


    /*************************************************************************************************/
    /******************************** Loading ********************************/
    /*************************************************************************************************/
    public static void incrementInterstitialLoadingCount(Context context) {
        // Loading counts start at 1, both as the default for a missing key and as the reset value.
        // The first increment on a fresh store therefore gives 2.
        int ad_loading_generate_count = AppUtils.loadInt(context, "interstitial_ad_loading_generate_count", 1);
        ad_loading_generate_count++;
        AppUtils.saveInt(context, "interstitial_ad_loading_generate_count", ad_loading_generate_count);
    }

    public static void incrementBannerLoadingCount(Context context) {
        // Same start-at-1 rule as the interstitial count, under its own banner key.
        int ad_loading_generate_count = AppUtils.loadInt(context, "banner_ad_loading_generate_count", 1);
        ad_loading_generate_count++;
        AppUtils.saveInt(context, "banner_ad_loading_generate_count", ad_loading_generate_count);
    }

    public static void incrementNativeBannerLoadingCount(Context context) {
        // Same start-at-1 rule, under the native banner key.
        int ad_loading_generate_count = AppUtils.loadInt(context, "native_banner_ad_loading_generate_count", 1);
        ad_loading_generate_count++;
        AppUtils.saveInt(context, "native_banner_ad_loading_generate_count", ad_loading_generate_count);
    }

    public static void resetInterstitialLoadingCount(Context context) {
        // Resets to 1, not 0, to match the default used by the increment method.
        AppUtils.saveInt(context, "interstitial_ad_loading_generate_count", 1);
    }

    public static void resetBannerLoadingCount(Context context) {
        AppUtils.saveInt(context, "banner_ad_loading_generate_count", 1);
    }

    public static void resetNativeBannerLoadingCount(Context context) {
        AppUtils.saveInt(context, "native_banner_ad_loading_generate_count", 1);
    }

    /**
     * Zeroes all six failure counters but leaves the *_add_data modes alone, so a network already
     * switched by an error method stays switched until applyServerResponse writes the server mode
     * again.
     */
    public static void resetErrorCounts(Context context) {
        AppUtils.saveInt(context, "direct_ad_facebook_error_count", 0);
        AppUtils.saveInt(context, "direct_ad_google_error_count", 0);
        AppUtils.saveInt(context, "native_banner_ad_facebook_error_count", 0);
        AppUtils.saveInt(context, "native_banner_ad_google_error_count", 0);
        AppUtils.saveInt(context, "banner_ad_facebook_error_count", 0);
        AppUtils.saveInt(context, "banner_ad_google_error_count", 0);
    }
}
