/*
 * A single array of fully qualified class names from outside libraries, kept so they can be looked
 * up by name.
 */
package com.hd.fashion.truth.or.dare.utils;

/**
 * Outside classes the app loads and cannot run without; DependencyValidator checks each one on
 * debuggable builds.
 */
public class RequiredDependencies {
    /**
     * Each entry must be spelled as a full binary class name. A new required library only needs
     * its class name added here.
     */
    public static final String[] CLASS_NAMES = {
            "com.facebook.FacebookSdk",
            "com.facebook.appevents.AppEventsLogger",
            "com.facebook.ads.AudienceNetworkAds",
            "com.facebook.ads.InterstitialAd",
            "com.google.android.gms.ads.MobileAds",
            "com.google.android.gms.ads.InterstitialAd",
            "com.google.firebase.iid.FirebaseInstanceId",
            "com.loopj.android.http.AsyncHttpClient",
            "com.google.gson.Gson",
            "pl.droidsonroids.gif.GifDrawable"
    };
}
