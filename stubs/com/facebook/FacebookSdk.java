// Stand-in for the Facebook SDK's FacebookSdk: keeps the application id and logs initialisation.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private static String applicationId;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "sdkInitialize, application id " + applicationId);
    }
}
