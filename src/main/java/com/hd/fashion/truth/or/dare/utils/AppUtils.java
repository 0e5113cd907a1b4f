/*
 * Static helpers shared across the app: typed values kept in SharedPreferences, network and
 * package checks, a persisted random device id, scheduling of a daily notification alarm, HTTP
 * header setup, sounds, a typeface and a custom toast. String, int and long values live in a
 * preferences file named after the package, while booleans live in the default preferences, so a
 * key must be read back with the loader matching the saver. getDeviceId builds on loadString and
 * saveString and is used by configureRequest, and updateNotificationService reads the boolean
 * flags before choosing an alarm receiver by API level. The wheel sizes, colour lists and player
 * cache are mutable static fields seen by every caller.
 */
package com.hd.fashion.truth.or.dare.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.alarmjobintentservice.MyAlarmReceiver;
import com.android.alarmservice.AlarmReceiver;
import com.hd.fashion.truth.or.dare.config.AdUnitIds;
import com.hd.fashion.truth.or.dare.model.Player;
import com.hd.fashion.truth.or.dare.analytics.Analytics;
import com.loopj.android.http.AsyncHttpClient;
import com.truth.or.dare.questions.spin.the.bottle.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class AppUtils {

    public static String TAG = "Utils";
    public static int primaryAlpha = 230;//0.9*255

    /**
     * Writes through apply(), which commits asynchronously; any exception is logged and swallowed,
     * so a failed save is silent to the caller.
     */
    public static void saveString(Context ctx, String key, String value) {
        try {
            SharedPreferences settings = ctx.getSharedPreferences(
                    ctx.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Unlike the save methods there is no try block, so an exception here reaches the caller; the
     * default is returned when the key is absent.
     */
    public static String loadString(Context ctx, String key, String defValue) {
        SharedPreferences settings = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        return settings.getString(key, defValue);
    }

    public static void saveInt(Context ctx, String key, int value) {
        try {
            SharedPreferences settings = ctx.getSharedPreferences(
                    ctx.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static int loadInt(Context ctx, String key, int defValue) {
        SharedPreferences settings = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        return settings.getInt(key, defValue);
    }

    public static void saveLong(Context ctx, String key, long value) {
        try {
            SharedPreferences settings = ctx.getSharedPreferences(
                    ctx.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static long loadLong(Context ctx, String key, long defValue) {
        SharedPreferences settings = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        return settings.getLong(key, defValue);
    }

    /**
     * Only the mobile and Wi-Fi network types are checked, and a network that is still connecting
     * counts as available; other transports are not consulted, and any exception yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if ((netInfo != null && netInfo.isConnectedOrConnecting()) ||
                        (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())
                        )
                    return true;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }

    /**
     * The first call creates a random UUID and persists it under "device_id", so later calls
     * return the same value for this install.
     */
    public static String getDeviceId(Context context) {
        String str;
        try {
            str = loadString(context, "device_id", "");
            if (str.length() == 0) {
                str = UUID.randomUUID().toString();
                saveString(context,"device_id", str);
            }
            if (str == null) str = "No DeviceId";
            else if (str.length() <= 0) str = "No DeviceId";

        }
        catch (Exception e) {
            Logger.logException(e);
            // The placeholder is not saved, so the next call tries again to load or create a real
            // id.
            str = "No DeviceId";
        }
        Logger.debug(TAG, "getUserId:"+ str);
        return str;
    }

    /**
     * Returns 0 when the package info cannot be read, so 0 means "unknown" to callers.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageinfo.versionCode;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return 0;
    }

    /**
     * Only NameNotFoundException maps to false; any other exception from the package manager
     * reaches the caller.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean isInstall;

        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

            isInstall = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstall = false;
        }

        return isInstall;
    }

    /**
     * primaryColors and alternateColors hold 15 entries each and differ only in their first entry.
     */
    public static List<String> primaryColors = Arrays.asList(
            "#FEB692",
            "#8b20bb",
            "#ffcf00",
            "#0024ba",
            "#ffa700",
            "#007ac7",
            "#ff7d01",
            "#00b2d6",
            "#ff2000",
            "#02b900",
            "#f42494",
            "#84ce00",
            "#0D47A1",
            "#FF6F00",
            "#9E9E9E"
    );
    public static List<String> alternateColors = Arrays.asList(
            "#EA5455",
            "#8b20bb",
            "#ffcf00",
            "#0024ba",
            "#ffa700",
            "#007ac7",
            "#ff7d01",
            "#00b2d6",
            "#ff2000",
            "#02b900",
            "#f42494",
            "#84ce00",
            "#0D47A1",
            "#FF6F00",
            "#9E9E9E"
    );
    /**
     * pastelColors and lightColors hold 12 entries each, the same as maxPlayers.
     */
    public static List<String> pastelColors = Arrays.asList(
            "#e5c700",
            "#0396FF",
            "#EA5455",
            "#32CCBC",
            "#7367F0",
            "#28C76F",
            "#9F44D3",
            "#F55555",
            "#8C1BAB",
            "#0E5CAD",
            "#D939CD",
            "#123597"
    );
    public static List<String> lightColors = Arrays.asList(
            "#fff193",
            "#ABDCFF",
            "#FEB692",
            "#90F7EC",
            "#CE9FFC",
            "#81FBB8",
            "#E2B0FF",
            "#FCCF31",
            "#F761A1",
            "#79F1A4",
            "#F6CEEC",
            "#97ABFF"
    );
    public static int wheelMargin = 20;
    public static int maxPlayers = 12;
    public static int maxNameLength = 15;
    public static int wheelReferenceSize = 800;
    public static int minSpinSpeed = 20;
    public static int wheelLabelSize = 50;

    public static String SCORE_PLAYER_PREFIX = "SCORE_PLAYER_";
    public static int wheelInset = 2;
    /**
     * Shared mutable list; every caller sees and changes the same instance.
     */
    public static ArrayList<Player> cachedItems = new ArrayList<>();

    /**
     * min + random*(max-min+1) lies in [min, max+1), and rounding gives min..max+1, with max+1
     * clamped to max. For min=1, max=3: [1,1.5) gives 1, [1.5,2.5) gives 2, and [2.5,4) gives 3,
     * so min comes up half as often as a middle value and max one and a half times as often.
     */
    public static int randomInt(int min, int max) {
        int value = Math.round((float) (min + Math.random() * (max - min + 1)));
        if (value >= max) value = max;
        return value;
    }

    /**
     * Returns an absolute time in epoch milliseconds, not a duration: a moment freq to freq+2 days
     * ahead, at a random hour from 6 to 21 and a random minute from 1 to 59. With the default
     * interval of 1 the day offset is 1 to 3; if anything throws,
     * Constants.DEFAULT_NOTIFICATION_TIME is returned unchanged.
     */
    public static long getNotificationDelay(Context context) {
        final int freq = AppUtils.loadInt(context, "daily_notification_interval", 1);
        long delay = Constants.DEFAULT_NOTIFICATION_TIME;
        try {
            Logger.debug(TAG, "freq:" + freq);
            final Calendar calendar = Calendar.getInstance();
            final Date date = calendar.getTime();

            // Adding days to DAY_OF_YEAR rolls over into the next month or year as needed; the
            // hour and minute are then overwritten, so the current time of day does not carry
            // over.
            calendar.add(Calendar.DAY_OF_YEAR, randomInt(freq, freq + 2));
            calendar.set(Calendar.HOUR_OF_DAY, randomInt(6, 21));
            calendar.set(Calendar.MINUTE, randomInt(1, 59));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // date is only formatted for the debug log.
            final Date notificationDate = calendar.getTime();
            SimpleDateFormat sdf =
                    new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS aa", Locale.getDefault());

            Logger.debug(TAG, sdf.format(date));
            Logger.debug(TAG, sdf.format(notificationDate));
            delay = notificationDate.getTime();

        } catch (Exception ex) {
            Logger.logException(ex);
        }
        return delay;
    }

    /**
     * The alarm is started only when runService is true and both send_push and
     * send_daily_notification (each defaulting to true, read from the default preferences) are
     * set; every other case cancels it. REPEAT_TIME is read only for logging.
     */
    public static void updateNotificationService(boolean runService, Context context) {
        String REPEATED = AppUtils.loadString(context, "REPEAT_TIME", "N/A");
        Logger.debug(TAG, "NotificationService previous repeated " + REPEATED);
        if (runService) {
            if (AppUtils.loadBoolean(context, "send_push", true) && AppUtils.loadBoolean(context, "send_daily_notification", true)) {
                Logger.debug(TAG, "NotificationService changeCalLocationService startChangingCalLocationService");
                startAlarm(context);
            } else {
                Logger.debug(TAG, "NotificationService changeCalLocationService stopChangingCalLocationService");
                stopAlarm(context);
            }
        } else {
            Logger.debug(TAG, "NotificationService changeCalLocationService stopChangingCalLocationService");
            stopAlarm(context);
        }
    }

    /**
     * Below Android O the AlarmReceiver path is used and from O on the MyAlarmReceiver path;
     * stopAlarm makes the same split, so a cancel reaches the receiver that set the alarm.
     * Failures are only logged at debug level.
     */
    private static void startAlarm(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                new AlarmReceiver().setAlarm(context);
            } else {
                new MyAlarmReceiver().setAlarm(context);
            }
        } catch (Exception ex) {
            Logger.debug(TAG, "NotificationService In Stop Profile " + ex.toString());
        }
    }
    private static void stopAlarm(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                new AlarmReceiver().cancelAlarm(context);
            } else {
                new MyAlarmReceiver().cancelAlarm(context);
            }
        } catch (Exception ex) {
            Logger.debug(TAG, "NotificationService In Stop Profile " + ex.toString());
        }
    }
    /**
     * Both strings are parsed as decimal longs and latest minus last is returned, e.g. "100" and
     * "250" give 150. A null, empty or unparseable input also returns 0, which callers cannot tell
     * apart from equal values.
     */
    public static long parseDifference(String last, String latest) {
        if (last == null) return 0;
        else if (last.length() == 0) return 0;
        else if (latest == null) return 0;
        else if (latest.length() == 0) return 0;
        try {
            final long last_long = Long.parseLong(last), latest_long = Long.parseLong(latest);
            return latest_long - last_long;
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        return 0;
    }

    /**
     * Each item is trimmed and joined with commas, then every remaining space is removed,
     * including spaces inside items: ["a b", " c "] gives "ab,c".
     */
    public static String joinItems(ArrayList<String> distinctList) {
        final StringBuilder itemsBuilder = new StringBuilder();
        for (final String item: distinctList) {
            if (itemsBuilder.length() > 0) itemsBuilder.append(",");
            itemsBuilder.append(item.trim());
        }
        final String joined = itemsBuilder.toString().replace(" ", "");
        Logger.debug(TAG,"returnedItems:"+ joined);
        return joined;
    }

    /**
     * Sets a 60000 ms timeout, follows redirects and adds the configured headers. The token header
     * is added only when authenticated is true and a non-empty token is stored. getDeviceId may
     * create and persist the id on first use. If a step throws, the headers added before it stay
     * on the client.
     */
    public static void configureRequest(Activity activity, final AsyncHttpClient client, final boolean authenticated) {
        try {
            final AdUnitIds config = new AdUnitIds();
            client.setUserAgent(AppUtils.loadString(activity, "USER_AGENT", ""));
            client.setTimeout(60000);
            client.setEnableRedirects(true);
            if (authenticated && AppUtils.loadString(activity, "token", "").length() > 0)
                client.addHeader(config.tokenHeader(), AppUtils.loadString(activity, "token", ""));
            client.addHeader(config.clientIdHeader(), config.clientIdValue());
            client.addHeader(config.packageNameHeader(), activity.getPackageName());
            client.addHeader(config.deviceIdHeader(), AppUtils.getDeviceId(activity));
            client.addHeader(config.localHeader(), "1");

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void playClickSound(Context ctx) {
        Analytics.playClickSound(ctx);
    }
    public static void playBottleSound(Context context) {
        Analytics.playSound(context, R.raw.bottlesound, 100);
    }
    /**
     * Loads a new Typeface from the asset on every call, so each caller gets its own instance.
     */
    public static Typeface getHandwritingTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/TrashHand.TTF");
    }

    /**
     * Stores into the default preferences, not the package-named file used by the other savers,
     * and has no try block.
     */
    public static void saveBoolean(Context ctx, String key, boolean value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    public static boolean loadBoolean(Context ctx, String key, boolean defValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        return settings.getBoolean(key, defValue);
    }

    public static void hideKeyboard(Activity act) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View v = act.getCurrentFocus();
        // With nothing focused, a fresh View stands in so that getWindowToken is never called on
        // null.
        if (v == null)  v = new View(act);
        if (imm != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * ctx must be an Activity, since the cast fails otherwise. The layout must contain a TextView
     * with id R.id.text. Any failure is only printed, and no toast appears.
     */
    public static void showToast(Context ctx, String msg) {
        try {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            // The root View of the layout of the Activity of the Context
            View layout = inflater.inflate(R.layout.toast,
                    (ViewGroup) ((Activity)ctx).findViewById(R.id.toast_layout_root));
            TextView text = layout.findViewById(R.id.text);
            text.setTypeface(getHandwritingTypeface(ctx));
            text.setText(msg);

            // The Toast is built from the inflated custom view instead of Toast.makeText, so the
            // handwriting typeface shows.
            Toast toast = new Toast(ctx);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
