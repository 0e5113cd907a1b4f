/*
 * Holds fixed ad test-device ids and a developer name, plus static helpers that start outside
 * activities from a given Activity. openPackage hands off to openPlayStore when the package has no
 * launch intent. openPlayStore tries the store app's market URI first and falls back to the web
 * store page. shareApp builds its store link from this app's own package name. Every helper needs
 * a live Activity, because each one starts activities and reads strings through it.
 */
package com.hd.fashion.truth.or.dare.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.truth.or.dare.questions.spin.the.bottle.R;

/**
 * Test-device ids for ad requests, the developer's name, and the intents that leave the app: open
 * another app, its store page, or share this one.
 */
public class AdTestDevices {
    public static final String TEST_DEVICE_ID = "B3EEABB8EE11C2BE770B684D95219ECB";
    public static final String TEST_DEVICE_ID_2 = "5CB02B44927F792DCF8BC78B639818B1";
    public static final String DEVELOPER_NAME = "Party Games";

    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Starts the installed app's launcher screen; with none, its store page.
     */
    public static void openPackage(Activity activity, String packageName) {
        // Null means the package is not installed or has no launcher entry; that case goes to the
        // store page instead.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            openPlayStore(activity, packageName);
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * The store app's page when a store app takes market: links, otherwise the web page.
     */
    public static void openPlayStore(Activity activity, String packageName) {
        try {
            // All three helpers use request code 108, so the calling activity's onActivityResult
            // cannot tell them apart by code.
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)), 108);
        } catch (ActivityNotFoundException e) {
            // Reached only when no installed app handles the market scheme; the same details id
            // then opens as a web page.
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + packageName)), 108);
        }
    }

    public static void shareApp(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The text is the share_text string, a newline, then the web store URL ending in this
        // app's package name.
        share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text) + "\n" + STORE_URL + activity.getPackageName());
        activity.startActivityForResult(Intent.createChooser(share, activity.getString(R.string.btn_share_app)), 108);
    }
}
