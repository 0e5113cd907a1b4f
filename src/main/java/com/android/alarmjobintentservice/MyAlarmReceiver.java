/*
 * Posts the daily reminder on API 26 and later, where a notification without an existing channel
 * is not shown: showNotification first makes the channel and then hands over to the base class,
 * which builds and posts the notification.
 */
package com.android.alarmjobintentservice;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.android.alarmservice.AlarmReceiver;
import com.truth.or.dare.questions.spin.the.bottle.R;

/**
 * The daily reminder from API 26 on, where a notification needs its channel: the channel is made
 * here too, since the alarm may fire before the app has been opened.
 */
@TargetApi(Build.VERSION_CODES.O)
public class MyAlarmReceiver extends AlarmReceiver {

    @Override
    protected void showNotification(Context context) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            // Making the channel again on later alarms adds no second channel, since the id is the
            // same. IMPORTANCE_LOW posts the reminder without sound.
            notificationManager.createNotificationChannel(new NotificationChannel(context.getString(R.string.default_notification_channel_id),
                    context.getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        super.showNotification(context);
    }
}
