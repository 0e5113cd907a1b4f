package com.android.objects;

import com.hd.fashion.truth.or.dare.json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

public class MetaDataCategory implements Serializable {
    @JsonKey(name = "impressions_interval")
    public long impressions_interval = 0;

    @JsonKey(name = "rewarded_video_ad_impressions_interval")
    public long rewarded_video_ad_impressions_interval = 0;

    @JsonKey(name = "direct_ad_error_count")
    public int direct_ad_error_count = 0;

    @JsonKey(name = "check_google_rewarded_video_ad")
    public int check_google_rewarded_video_ad = 0;

    /**
     * These flags and counts are plain ints. This class keeps whatever integer the JSON supplies
     * and checks no range.
     */
    @JsonKey(name = "check_previous_load_add_data")
    public int check_previous_load_add_data = 0;

    @JsonKey(name = "check_previous_load_banner_add_data")
    public int check_previous_load_banner_add_data = 0;

    @JsonKey(name = "check_previous_load_native_banner_add_data")
    public int check_previous_load_native_banner_add_data = 0;

    @JsonKey(name = "check_previous_load_native_add_data")
    public int check_previous_load_native_add_data = 0;

    @JsonKey(name = "clear_data_count")
    public int clear_data_count = 7;

    @JsonKey(name = "last_update_data_interval")
    public long last_update_data_interval = 0;

    /**
     * The default pair keeps the minimum (100) below the maximum (500). Nothing here checks that
     * values loaded from JSON keep that order.
     */
    @JsonKey(name = "min_check_process_ad_interval")
    public long min_check_process_ad_interval = 100;

    @JsonKey(name = "max_check_process_ad_interval")
    public long max_check_process_ad_interval = 500;

    @JsonKey(name = "facebook_start_activity_ad")
    public int facebook_start_activity_ad = 1;

    @JsonKey(name = "facebook_delay_add_with_display")
    public int facebook_delay_add_with_display = 1;

    @JsonKey(name = "interstitial_ad_percentage")
    public int interstitial_ad_percentage = 2;

    @JsonKey(name = "banner_ad_percentage")
    public int banner_ad_percentage = 2;

    @JsonKey(name = "native_banner_ad_percentage")
    public int native_banner_ad_percentage = 2;

    @JsonKey(name = "send_daily_notification")
    public int send_daily_notification = 1;

    @JsonKey(name = "daily_notification_interval")
    public int daily_notification_interval = 1;

    @JsonKey(name = "set_google_add_border_padding")
    public int set_google_add_border_padding = 1;

    /**
     * Every id list starts empty rather than null, so a new instance can be iterated without a
     * null check.
     */
    @JsonKey(name = "google_banner_id_data")
    public ArrayList<String> google_banner_id_data = new ArrayList<>();

    @JsonKey(name = "google_interstitial_id_data")
    public ArrayList<String> google_interstitial_id_data = new ArrayList<>();

    @JsonKey(name = "google_native_banner_id_data")
    public ArrayList<String> google_native_banner_id_data = new ArrayList<>();

    @JsonKey(name = "google_native_id_data")
    public ArrayList<String> google_native_id_data = new ArrayList<>();

    @JsonKey(name = "facebook_banner_id_data")
    public ArrayList<String> facebook_banner_id_data = new ArrayList<>();

    @JsonKey(name = "facebook_interstitial_id_data")
    public ArrayList<String> facebook_interstitial_id_data = new ArrayList<>();

    @JsonKey(name = "facebook_native_banner_id_data")
    public ArrayList<String> facebook_native_banner_id_data = new ArrayList<>();

    @JsonKey(name = "facebook_native_id_data")
    public ArrayList<String> facebook_native_id_data = new ArrayList<>();

    @JsonKey(name = "ad_display_activity_data")
    public ArrayList<String> ad_display_activity_data = new ArrayList<>();

}
