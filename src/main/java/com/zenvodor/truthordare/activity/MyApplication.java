/*
 * Prepares process-wide services at app start. Multidex support is installed when the base context
 * is attached. onCreate then starts the Audience Network ads, the Facebook SDK with the app id
 * from resources, app event tracking and SdkInitializer, and logs which process it is running in.
 */
package com.zenvodor.truthordare.activity;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.hd.fashion.truth.or.dare.utils.Logger;
import com.hd.fashion.truth.or.dare.cc.SdkInitializer;
import com.truth.or.dare.questions.spin.the.bottle.R;

public class MyApplication extends Application {
    private String logTag= getClass().getSimpleName();



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so that secondary dex files are available before onCreate
        // loads classes from them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AudienceNetworkAds.initialize(this);
        AdSettings.clearTestDevices();
        AdSettings.setIsChildDirected(false);

        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);

        SdkInitializer.initialize(this);

        // All the initialization above runs in both the main process and the ads process; this
        // check only selects which log lines follow.
        if (AudienceNetworkAds.isInAdsProcess(this)) {
            Logger.info(logTag,"isInAdsProcess:true");
            return;
        }

        Logger.info(logTag,"isInAdsProcess:false");
        Logger.info(logTag,"onCreate:Complete");

    }


}
