package com.android.objects;

import com.hd.fashion.truth.or.dare.json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Several field names differ from their JSON keys: "msg" fills message, "ad_data" fills add_data
 * and "is_update" fills update_app. Search by the key string when matching server output.
 */
public class ResponseApp implements Serializable {

    @JsonKey(name = "statuscode")
    public int statuscode;

    @JsonKey(name = "msg")
    public String message;

    @JsonKey(name = "current_app_version")
    public int current_version_code;

    @JsonKey(name = "is_update")
    public int update_app;

    @JsonKey(name = "update_app_url")
    public String update_url;

    @JsonKey(name = "show_progress")
    public int show_progress;

    @JsonKey(name = "ad_data")
    public int add_data = 0;

    @JsonKey(name = "google_app_id")
    public String google_app_id;

    @JsonKey(name = "google_banner_id")
    public String google_banner_id;

    @JsonKey(name = "google_interstitial_id")
    public String google_interstitial_id;

    @JsonKey(name = "google_native_banner_id")
    public String google_native_banner_id;

    @JsonKey(name = "google_native_id")
    public String google_native_id;

    @JsonKey(name = "facebook_banner_id")
    public String facebook_banner_id;

    @JsonKey(name = "facebook_interstitial_id")
    public String facebook_interstitial_id;

    @JsonKey(name = "facebook_native_banner_id")
    public String facebook_native_banner_id;

    @JsonKey(name = "facebook_native_id")
    public String facebook_native_id;

    @JsonKey(name = "direct_position")
    public int direct_position = 0;

    @JsonKey(name = "set_cancelable")
    public int set_cancelable;

    @JsonKey(name = "category_id")
    public String category_id;

    /**
     * Starts as an empty list, so a new instance can be iterated without a null check.
     */
    @JsonKey(name = "related")
    public ArrayList<MoreAppData> moreAppDataArrayList = new ArrayList<>();

    /**
     * Kept as a raw string; this class does not parse it.
     */
    @JsonKey(name = "meta_data")
    public String meta_data;

    @JsonKey(name = "google_reward_video_id")
    public String google_reward_video_id;

    @JsonKey(name = "token")
    public String token;
}
