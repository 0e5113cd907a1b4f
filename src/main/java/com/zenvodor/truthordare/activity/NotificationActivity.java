/*
 * Acts as a transparent pass-through screen for notification taps. onCreate notes a notify_open
 * extra, makes sure the notification channel exists, and logs the title, message, app_url and
 * icon_url extras. It then finishes at once or hands app_url to openUrl. openUrl turns a Play
 * Store link into an app launch or a store page and any other link into a plain view intent, then
 * finishes this screen.
 */
package com.zenvodor.truthordare.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.hd.fashion.truth.or.dare.utils.AdTestDevices;
import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.hd.fashion.truth.or.dare.utils.Logger;
import com.truth.or.dare.questions.spin.the.bottle.R;

public class NotificationActivity extends AppCompatActivity {
    private String logTag=getClass().getSimpleName();

    public Handler handler=new Handler();
    /**
     * Set when the intent carries notify_open; openUrl forwards this marker to an app it launches.
     */
    boolean openedFromNotification=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        if(getWindow()!=null){
            // A transparent background, so nothing of this screen shows while it hands off.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        if(getIntent()!=null && getIntent().getExtras()!=null) {
            Bundle extras=getIntent().getExtras();
            if(extras.containsKey("notify_open")){
                String value=extras.getString("notify_open");
                Logger.info(logTag,"notify_open::"+value);
                openedFromNotification=true;
            }
        }

        setupNotificationChannel();


        // title, message and icon_url are only read and logged; app_url alone decides what happens
        // next.
        String title="";
        if (getIntent()!=null && getIntent().hasExtra("title")) {
            title=getIntent().getStringExtra("title");
            Logger.info(logTag,"title: "+title);
        }

        String message="";
        if (getIntent()!=null && getIntent().hasExtra("message")) {
            message=getIntent().getStringExtra("message");
            Logger.info(logTag,"message: "+message);
        }

        String app_url="";
        if (getIntent()!=null && getIntent().hasExtra("app_url")) {
            app_url=getIntent().getStringExtra("app_url");
            Logger.info(logTag,"app_url: "+app_url);
        }
        String icon_url="";
        if (getIntent()!=null && getIntent().hasExtra("icon_url")) {
            icon_url=getIntent().getStringExtra("icon_url");
            Logger.info(logTag,"icon_url: "+icon_url);
        }

        // getStringExtra returns null when the extra holds no string, so both null and empty close
        // the screen without opening anything.
        if(app_url==null || app_url.length()==0) {
            finish();
        }
        else {
            openUrl(app_url);
        }
    }



    /**
     * On API 26 and later, notifications need a channel; this one is created with low importance
     * from string resources. The method then logs every intent extra.
     */
    private void setupNotificationChannel() {
        // Create channel to show notifications.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            if(notificationManager!=null){
                notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_LOW));
            }

        }


        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Logger.debug(logTag, "Key: " + key + " Value: " + value);
            }
        }

    }

    public void openUrl(String url){
        try {
            // Any link containing play.google.com is treated as a store link, and its id query
            // parameter names the target package; for example, "...details?id=a.b" gives a.b.
            if(url.contains("play.google.com")){
                Uri uri = Uri.parse(url);
                String packageName = uri.getQueryParameter("id");
                try {
                    // Without an id, the store link itself is opened with a view intent.
                    if(packageName == null || packageName.length() == 0){
                        Intent appStore = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivityForResult(appStore, 108);
                    }
                    else {
                        if (AppUtils.isPackageInstalled(getActivity(), packageName)) {
                            AdTestDevices.openPackage(getActivity(), packageName);
                        } else {
                            try {
                                // getLaunchIntentForPackage returns null for a package that has no
                                // launch intent. Any exception from here on falls back to the
                                // store details page for packageName.
                                Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                                if (openedFromNotification) {
                                    intent.putExtra("notify_open", "notify_open");
                                }
                                startActivityForResult(intent, 9824);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(
                                                "https://play.google.com/store/apps/details?id=" + packageName));
                                startActivityForResult(intent, 108);
                            }
                        }
                    }


                } catch (Exception ex) {
                    Logger.error(ex);
                }
            } else {
                try {
                    Intent appStore = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivityForResult(appStore, 108);
                } catch (Exception ex) {
                    Logger.error(ex);
                }
            }
            // Reached after either branch, because their own catches absorb launch failures; the
            // outer catch only logs.
            finish();
        }
        catch (Exception ex){
            Logger.error(ex);
        }
    }


    /**
     * Returns this activity for the AppUtils and AdTestDevices helpers.
     */
    public AppCompatActivity getActivity(){
        return this;
    }
}
