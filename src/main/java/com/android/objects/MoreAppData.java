package com.android.objects;

import com.hd.fashion.truth.or.dare.json.JsonKey;

import java.io.Serializable;

/**
 * One entry of the "related" list in ResponseApp. Its fields stay null until set.
 */
public class MoreAppData implements Serializable {

    @JsonKey(name = "package_name")
    public String package_name;

    @JsonKey(name = "app_name")
    public String app_name;

    @JsonKey(name = "banner_url")
    public String banner_url;

    @JsonKey(name = "app_icon_url")
    public String app_icon_url;
}
