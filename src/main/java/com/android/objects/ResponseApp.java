/*
 * Maps a top-level JSON response onto public fields through Gson SerializedName keys, and decodes
 * the nested entries under "related" into MoreAppData objects. Several Java names differ from
 * their JSON keys, so the annotation, not the field name, fixes the wire format. Fields without
 * initializers stay null or 0 when their key is missing.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseApp implements Serializable {

    @SerializedName("statuscode")
    public int statuscode;

    /**
     * Read from the key "msg", not "message".
     */
    @SerializedName("msg")
    public String message;

    @SerializedName("current_app_version")
    public int current_version_code;

    @SerializedName("is_update")
    public int update_app;

    @SerializedName("update_app_url")
    public String update_url;

    @SerializedName("show_progress")
    public int show_progress;

    /**
     * Bound to "ad_data". The explicit 0 equals the int default, so a missing key and a sent 0
     * look the same.
     */
    @SerializedName("ad_data")
    public int add_data = 0;

    @SerializedName("google_app_id")
    public String google_app_id;

    @SerializedName("google_banner_id")
    public String google_banner_id;

    @SerializedName("google_interstitial_id")
    public String google_interstitial_id;

    @SerializedName("google_native_banner_id")
    public String google_native_banner_id;

    @SerializedName("google_native_id")
    public String google_native_id;

    @SerializedName("facebook_banner_id")
    public String facebook_banner_id;

    @SerializedName("facebook_interstitial_id")
    public String facebook_interstitial_id;

    @SerializedName("facebook_native_banner_id")
    public String facebook_native_banner_id;

    @SerializedName("facebook_native_id")
    public String facebook_native_id;

    @SerializedName("direct_position")
    public int direct_position = 0;

    @SerializedName("set_cancelable")
    public int set_cancelable;

    @SerializedName("category_id")
    public String category_id;

    /**
     * Starts empty, so an absent "related" key gives an empty list rather than null, and each
     * element is decoded as a MoreAppData.
     */
    @SerializedName("related")
    public ArrayList<MoreAppData> moreAppDataArrayList = new ArrayList<>();

    /**
     * Kept as raw text, and nothing here parses it into a structured object.
     */
    @SerializedName("meta_data")
    public String meta_data;

    @SerializedName("google_reward_video_id")
    public String google_reward_video_id;

    @SerializedName("token")
    public String token;
}
