/*
 * Describes one app entry that Gson reads from a JSON object with four string keys. Every field
 * stays null when its key is absent, since none has an initializer.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MoreAppData implements Serializable {

    @SerializedName("package_name")
    public String package_name;

    @SerializedName("app_name")
    public String app_name;

    @SerializedName("banner_url")
    public String banner_url;

    @SerializedName("app_icon_url")
    public String app_icon_url;
}
