/*
 * These tests check the daily reminder: how AppUtils.updateNotificationService schedules or
 * cancels the alarm, what MyAlarmReceiver posts when the alarm fires, and where
 * NotificationActivity sends each kind of link. Robolectric's shadow alarm and notification
 * managers record what was scheduled and posted, so the tests read that record instead of waiting
 * for real alarms.
 */
package com.zenvodor.truthordare.activity;

import static com.zenvodor.truthordare.activity.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.android.alarmjobintentservice.MyAlarmReceiver;
import com.hd.fashion.truth.or.dare.utils.AppUtils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The daily reminder and the notification links. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Alarms still scheduled on the shadow AlarmManager. A cancelled alarm drops out of the list.
     */
    private static List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void theReminderIsSetOneToThreeDaysAheadInDaytimeOrCancelled() {
        AppUtils.updateNotificationService(true, app());
        // A second call must replace the first alarm, not add to it, so the count stays at 1.
        AppUtils.updateNotificationService(true, app());
        assertEquals(1, alarms().size());
        // Both the trigger time and LocalDate.now use the system zone, so the day difference is in
        // local days.
        LocalDateTime at = LocalDateTime.ofInstant(Instant.ofEpochMilli(alarms().get(0).getTriggerAtMs()), ZoneId.systemDefault());
        long days = ChronoUnit.DAYS.between(LocalDate.now(), at.toLocalDate());
        // For example, called on the 10th, the reminder must fall on the 11th, 12th or 13th.
        assertTrue(days >= 1 && days <= 3);
        // The time of day must lie between 06:01 and 21:59 inclusive.
        assertFalse(at.toLocalTime().isBefore(LocalTime.of(6, 1)) || at.toLocalTime().isAfter(LocalTime.of(21, 59)));

        // With the daily-notification flag off, the same call cancels the alarm instead of setting
        // one.
        AppUtils.saveBoolean(app(), "send_daily_notification", false);
        AppUtils.updateNotificationService(true, app());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void theAlarmPostsAReminderThatOpensTheAppAndSetsTheNext() {
        // An empty intent is enough to fire the receiver, and it must both post the notification
        // and schedule the next alarm.
        new MyAlarmReceiver().onReceive(app(), new Intent());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("daily_reminder", posted.get(0).getChannelId());
        // The shadow PendingIntent keeps the intent it wraps, so the tap target can be read
        // without sending it.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.hasExtra("notify_open"));
        assertEquals(1, alarms().size());
    }

    private static Intent link(String url) {
        Intent intent = new Intent(app(), NotificationActivity.class).putExtra("notify_open", "1");
        // With a null url the app_url extra is left out entirely, which is the no-link case.
        return url == null ? intent : intent.putExtra("app_url", url);
    }

    private static Intent opened(String url) {
        // NotificationActivity must finish as soon as it is set up. Its next started intent, or
        // null, is what a tap on the notification leads to.
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, link(url)).setup().get();
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void notificationLinksOpenTheAppTheStoreOrAViewer() {
        // This registers an installed package with a MAIN/LAUNCHER activity so the package manager
        // can resolve a launch intent for it.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.other";
        shadowOf(app().getPackageManager()).installPackage(installed);
        ComponentName launcher = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, filter);

        // A store link to an installed app opens that app. A store link to a missing app opens the
        // store URL. Any other URL opens an ACTION_VIEW viewer, and no URL starts nothing.
        assertEquals(launcher, opened("https://play.google.com/store/apps/details?id=com.example.other").getComponent());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.missing",
                opened("https://play.google.com/store/apps/details?id=com.example.missing").getDataString());
        Intent viewer = opened("https://www.example.com/news");
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://www.example.com/news", viewer.getDataString());
        assertNull(opened(null));
    }
}
