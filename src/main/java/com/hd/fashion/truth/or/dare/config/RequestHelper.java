/*
 * Gives the backend's base address and the form fields of the app-data request: package name,
 * version code, device id and the saved FCM token.
 */
package com.hd.fashion.truth.or.dare.config;

import android.app.Activity;

import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.hd.fashion.truth.or.dare.utils.Constants;
import com.loopj.android.http.RequestParams;

/**
 * Where the app-data request goes and what it carries.
 */
public class RequestHelper {
    /**
     * The backend's address is the setting "truthordare.api.url" (a system property); by default
     * the backend stand-in on this machine.
     */
    public static String getApiUrl() {
        // Read on every call, so a property set while the app runs applies to the next request.
        return System.getProperty("truthordare.api.url", "http://localhost:8080/");
    }

    public static RequestParams buildParams(Activity activity) {
        RequestParams params = new RequestParams();
        params.put("package_name", activity.getPackageName());
        params.put("version_code", String.valueOf(AppUtils.getVersionCode(activity)));
        params.put("device_id", AppUtils.getDeviceId(activity));
        // Sent as an empty string until a token has been saved.
        params.put("fcm_token", AppUtils.loadString(activity, Constants.FCM_TOKEN, ""));
        return params;
    }
}
