/*
 * Holds a settings record that Gson fills from JSON, binding each public field to the key in its
 * SerializedName annotation. It has no logic, and because it is Serializable a filled instance can
 * be passed or stored as a whole. The field initializers act as defaults: Gson builds the object
 * through the implicit no-arg constructor, so any key missing from the JSON keeps the value shown
 * here.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MetaDataCategory implements Serializable {
    @SerializedName("impressions_interval")
    public long impressions_interval = 0;

    @SerializedName("rewarded_video_ad_impressions_interval")
    public long rewarded_video_ad_impressions_interval = 0;

    @SerializedName("direct_ad_error_count")
    public int direct_ad_error_count = 0;

    @SerializedName("check_google_rewarded_video_ad")
    public int check_google_rewarded_video_ad = 0;

    @SerializedName("check_previous_load_add_data")
    public int check_previous_load_add_data = 0;

    @SerializedName("check_previous_load_banner_add_data")
    public int check_previous_load_banner_add_data = 0;

    @SerializedName("check_previous_load_native_banner_add_data")
    public int check_previous_load_native_banner_add_data = 0;

    @SerializedName("check_previous_load_native_add_data")
    public int check_previous_load_native_add_data = 0;

    /**
     * Defaults to 7 rather than 0, so a response that omits this key still yields a nonzero count.
     */
    @SerializedName("clear_data_count")
    public int clear_data_count = 7;

    @SerializedName("last_update_data_interval")
    public long last_update_data_interval = 0;

    /**
     * The defaults of 100 and 500 keep min below max when neither key is sent, but nothing here
     * checks that order when only one of them is supplied.
     */
    @SerializedName("min_check_process_ad_interval")
    public long min_check_process_ad_interval = 100;

    @SerializedName("max_check_process_ad_interval")
    public long max_check_process_ad_interval = 500;

    /**
     * This flag and the one below default to 1, unlike the check_ int flags above, which default
     * to 0.
     */
    @SerializedName("facebook_start_activity_ad")
    public int facebook_start_activity_ad = 1;

    @SerializedName("facebook_delay_add_with_display")
    public int facebook_delay_add_with_display = 1;

    /**
     * The three percentage fields share a default of 2, and nothing here limits them to the range
     * 0 to 100.
     */
    @SerializedName("interstitial_ad_percentage")
    public int interstitial_ad_percentage = 2;

    @SerializedName("banner_ad_percentage")
    public int banner_ad_percentage = 2;

    @SerializedName("native_banner_ad_percentage")
    public int native_banner_ad_percentage = 2;

    @SerializedName("send_daily_notification")
    public int send_daily_notification = 1;

    @SerializedName("daily_notification_interval")
    public int daily_notification_interval = 1;

    @SerializedName("set_google_add_border_padding")
    public int set_google_add_border_padding = 1;

    /**
     * The id lists start empty instead of null, so readers can iterate them when the key is
     * absent. An explicit JSON null for the key still overwrites the list with null.
     */
    @SerializedName("google_banner_id_data")
    public ArrayList<String> google_banner_id_data = new ArrayList<>();

    @SerializedName("google_interstitial_id_data")
    public ArrayList<String> google_interstitial_id_data = new ArrayList<>();

    @SerializedName("google_native_banner_id_data")
    public ArrayList<String> google_native_banner_id_data = new ArrayList<>();

    @SerializedName("google_native_id_data")
    public ArrayList<String> google_native_id_data = new ArrayList<>();

    @SerializedName("facebook_banner_id_data")
    public ArrayList<String> facebook_banner_id_data = new ArrayList<>();

    @SerializedName("facebook_interstitial_id_data")
    public ArrayList<String> facebook_interstitial_id_data = new ArrayList<>();

    @SerializedName("facebook_native_banner_id_data")
    public ArrayList<String> facebook_native_banner_id_data = new ArrayList<>();

    @SerializedName("facebook_native_id_data")
    public ArrayList<String> facebook_native_id_data = new ArrayList<>();

    /**
     * Starts empty like the id lists, and holds plain strings whose format is not enforced here.
     */
    @SerializedName("ad_display_activity_data")
    public ArrayList<String> ad_display_activity_data = new ArrayList<>();

}
