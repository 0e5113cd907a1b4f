// Stand-in for the Facebook Audience Network SDK's AudienceNetworkAds: logs initialisation only.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "initialize");
    }

    // There is no separate ads process here.
    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
