/*
 * Keeps the install's push state in the jpush_standin SharedPreferences file. init makes a local
 * random registration id once, the stop, alias, tag and time methods only store values, and
 * notifications are cleared through NotificationManager.
 */
package cn.jpush.android.api;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Stand-in for the push SDK's JPushInterface (not served on Maven Central): keeps the install's
 * push state (registration id, stopped flag, alias, tags, push and silence times) in one
 * SharedPreferences file on the device and clears notifications through NotificationManager.
 * No push server is contacted.
 */
public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_standin";
    private static final Pattern VALID_TAG = Pattern.compile("[\\p{L}\\p{N}_\\-@#:]{1,40}");

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static boolean debugMode = false;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
        Log.d(TAG, "setDebugMode," + enabled);
    }

    /**
     * Creates the registration id on first init and keeps it; marks the connection up.
     */
    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        SharedPreferences.Editor editor = sp.edit();
        if (sp.getString("registration_id", "").isEmpty()) {
            editor.putString("registration_id", UUID.randomUUID().toString().replace("-", ""));
        }
        editor.putBoolean("connected", true).apply();
        if (debugMode) {
            Log.d(TAG, "init," + getRegistrationID(context));
        }
    }

    public static void stopCrashHandler(Context context) {
        prefs(context).edit().putBoolean("crash_handler", false).apply();
        Log.d(TAG, "stopCrashHandler");
    }

    public static void requestPermission(Context context) {
        if (context instanceof Activity && Build.VERSION.SDK_INT >= 33
                && context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ((Activity) context).requestPermissions(new String[] { Manifest.permission.POST_NOTIFICATIONS }, 0);
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    public static boolean getConnectionState(Context context) {
        return prefs(context).getBoolean("connected", false) && !isPushStopped(context);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("push_stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("push_stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("push_stopped", false);
    }

    /**
     * Keeps tags that are 1 to 40 characters of letters, digits and _-@#: only.
     */
    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new HashSet<String>();
        for (String tag : tags) {
            if (VALID_TAG.matcher(tag).matches()) {
                valid.add(tag);
            }
        }
        return valid;
    }

    /**
     * Keeps the alias and the valid tags (each only when not null) and answers on the main thread.
     */
    public static void setAliasAndTags(Context context, final String alias, Set<String> tags, final TagAliasCallback callback) {
        SharedPreferences.Editor editor = prefs(context).edit();
        final Set<String> kept = tags != null ? filterValidTags(tags) : null;
        if (alias != null) {
            editor.putString("alias", alias);
        }
        if (kept != null) {
            editor.putStringSet("tags", kept);
        }
        editor.apply();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This stub always answers code 0, unlike the JPush SDK, which reports a nonzero
                // code when setting alias or tags fails.
                callback.gotResult(0, alias, kept);
            }
        });
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void clearNotificationById(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    /**
     * A null weekDays is kept as "all" (every day).
     */
    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        prefs(context).edit()
            .putString("push_week_days", weekDays != null ? TextUtils.join(",", weekDays) : "all")
            .putInt("push_start_hour", startHour)
            .putInt("push_end_hour", endHour)
            .apply();
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        prefs(context).edit()
            .putInt("silence_start_hour", startHour)
            .putInt("silence_start_minute", startMinute)
            .putInt("silence_end_hour", endHour)
            .putInt("silence_end_minute", endMinute)
            .apply();
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        prefs(context).edit().putInt("latest_notification_number", maxNum).apply();
    }
}
