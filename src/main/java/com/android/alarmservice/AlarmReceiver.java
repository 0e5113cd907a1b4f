/*
 * Runs a self-renewing reminder: when the alarm fires, onReceive posts a notification that opens
 * StartActivity and then schedules the next alarm, because AlarmManager.set fires only once.
 * setAlarm and cancelAlarm must build the same PendingIntent, so both go through alarmIntent.
 * Subclasses change only showNotification.
 */
package com.android.alarmservice;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.truth.or.dare.questions.spin.the.bottle.R;
import com.zenvodor.truthordare.activity.StartActivity;

/**
 * The daily reminder: an alarm at AppUtils.getNotificationDelay that posts a notification opening
 * the app, then sets the next alarm.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Used as the alarm's request code, the content intent's request code and the notification id,
     * so each new reminder replaces the one before it.
     */
    private static final int REQUEST_CODE = 4201;

    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context);
        // Without this call no further reminder would fire.
        setAlarm(context);
    }

    public void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // RTC_WAKEUP reads the value as a wall-clock time in milliseconds and wakes the device
            // for it. Setting again with an equal PendingIntent replaces the pending alarm.
            alarmManager.set(AlarmManager.RTC_WAKEUP, AppUtils.getNotificationDelay(context), alarmIntent(context));
        }
    }

    public void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent(context));
        }
    }

    private PendingIntent alarmIntent(Context context) {
        // getClass() makes the alarm target the running class, so a subclass such as
        // MyAlarmReceiver receives its own alarms. The same request code and intent are what let
        // cancel find the alarm that set made.
        return PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(context, getClass()), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected void showNotification(Context context) {
        Intent open = new Intent(context, StartActivity.class);
        open.putExtra("notify_open", "notify_open");
        // The activity is started from outside any task, which needs NEW_TASK. CLEAR_TOP closes
        // screens above a StartActivity that is already in the task.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_msg))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, REQUEST_CODE, open, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(REQUEST_CODE, builder.build());
        }
    }
}
