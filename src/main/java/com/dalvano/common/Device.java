/*
 * Exposes static device and app queries and actions, most of which go through
 * ApplicationContext.getEntryActivity, so ApplicationContext.initialize must have run first.
 * Channel ids, the device id, network status and APK downloads are delegated to KodConfig,
 * DeviceID, Connectivity and Downloading. Battery state lives in static fields filled by a
 * broadcast receiver that is registered lazily on the first battery query and removed by
 * unregisterReceiver. Clipboard access and keep-screen-on changes are posted to the UI thread of
 * the Cocos2dx activity captured at class load, and clipboard reads reach the caller only through
 * a Lua callback.
 */
package com.dalvano.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.dalvano.mahjong.Downloading;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Device {

    /**
     * Read once when Device is first loaded, so Cocos2dxActivity.getContext() must already return
     * the running activity by then; the field is never reassigned afterwards.
     */
    private static Cocos2dxActivity mCocos2dxActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();

    public static String getBundleId() {
        return ApplicationContext.getEntryActivity().getPackageName();
    }

    public static String getBuildVersion() {
        String version = "";
        PackageManager manager = ApplicationContext.getEntryActivity()
                .getPackageManager();
        try {
            // If the lookup throws NameNotFoundException, the stack trace is printed and the empty
            // string set above is returned.
            PackageInfo info = manager.getPackageInfo(getBundleId(), 0);
            version = info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Both channel ids are plain string values read from KodConfig under fixed keys.
     */
    public static String getChannelID() {
        return KodConfig.getStringValue("KodChannelId");
    }

    public static String getSubChannelID() {
        return KodConfig.getStringValue("KodSubChannelId");
    }

    public static String getDeviceId() {
        return DeviceID.getDeviceId(ApplicationContext.getEntryActivity());
    }

    /**
     * Returns the board name from Build.BOARD, not the model; getDeviceModel returns Build.MODEL.
     */
    public static String getDeviceName() {
        return Build.BOARD;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Read-only media counts as available here but not as writeable in the method below.
     */
    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isExternalStorageWriteable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Sends the launcher's install-shortcut broadcast at most once per stored flag. The flag lives
     * in a private preferences file named after the app label plus "ShortCut". It is set either
     * when an existing shortcut is found or right after the broadcast, and once it is true later
     * calls do nothing.
     */
    public static void createDeskShortcut() {
        Activity context = ApplicationContext.getEntryActivity();
        // Requires the manifest label to be a string resource; with a literal label labelRes is 0
        // and getString throws.
        String appName = context.getString(context.getApplicationInfo().labelRes);
        SharedPreferences preference = context.getSharedPreferences(appName + "ShortCut", Context.MODE_PRIVATE);
        boolean isShowShortCut = preference.getBoolean("isShowShortCut", false);
        Editor editor = preference.edit();
        if (!isShowShortCut) {
            if (hasShortcut(context)) {
                editor.putBoolean("isShowShortCut", true);
                editor.commit();
            } else {
                // 安装快捷方式
                Intent shortcutIntent = new Intent(
                        "com.android.launcher.action.INSTALL_SHORTCUT");

                // 是否可以有多个快捷方式的副本，参数如果是true就可以生成多个快捷方式，如果是false就不会重复添加
                shortcutIntent.putExtra("duplicate", false);

                // 设置快捷方式的标题
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);

                // 设置快捷方式的图标
                Parcelable icon = Intent.ShortcutIconResource.fromContext(context,
                        context.getApplicationInfo().icon);
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

                // 设置快捷方式对应的Intent，该Intent必须是action为Intent.ACTION_MAIN ,
                // category为Intent.CATEGORY_LAUNCHER
                Intent intent = new Intent(context, context.getClass());
                // The shortcut relaunches the entry activity's own class as a MAIN/LAUNCHER
                // intent.
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

                // 发送广播，设置快捷方式
                context.sendBroadcast(shortcutIntent);
                editor.putBoolean("isShowShortCut", true);
                editor.commit();
            }
        }
    }

    /**
     * Looks for rows in the launcher's favorites provider whose iconPackage equals this package
     * name; FROYO and later use the launcher2 authority. A null cursor or any exception counts as
     * no shortcut, which makes the caller send the install broadcast.
     */
    private static boolean hasShortcut(Activity activity) {
        boolean result = false;
        try {
            ContentResolver cr = activity.getContentResolver();
            Uri contentUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                contentUri = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
            } else {
                contentUri = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
            }
            Cursor c = cr.query(contentUri,
                    new String[]{"title", "iconPackage"},
                    "iconPackage=?",
                    new String[]{activity.getPackageName()},
                    null);
            if (c != null) {
                if (c.getCount() > 0)
                    result = true;
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static int getConnectedInternetStatus() {
        return Connectivity.getReachabilityStatus();
    }

    /**
     * Last values copied from ACTION_BATTERY_CHANGED; they stay false and 0 until a broadcast has
     * been handled, so the query that first registers the receiver can still return these
     * defaults.
     */
    private static boolean isBatteryCharging = false;
    private static int batteryLevel = 0;
    private static BroadcastReceiver receiver;

    private static void registerBatteryBroadcastReceiver() {
        // The null check keeps registration to one receiver at a time; after unregisterReceiver
        // clears it, the next battery query registers again.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                        // This is the raw EXTRA_LEVEL value, not divided by EXTRA_SCALE, so it
                        // equals a percentage only when the scale is 100, e.g. level 57 with scale
                        // 100 gives 57.
                        int level = intent.getIntExtra("level", 0);
                        boolean charging = false;
                        // Full, unknown, or a missing status (mapped to -1) all leave charging
                        // false.
                        switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
                            case BatteryManager.BATTERY_STATUS_CHARGING:
                                charging = true;
                                break;
                            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                                charging = false;
                                break;
                        }

                        batteryLevel = level;
                        isBatteryCharging = charging;
                    }
                }
            };

            ApplicationContext.getEntryActivity().registerReceiver(receiver, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));
        }
    }

    public static void unregisterReceiver(Activity context) {
        if (receiver != null) {
            ApplicationContext.getEntryActivity().unregisterReceiver(receiver);
            // Clearing the field lets a later battery query register a fresh receiver instead of
            // assuming one is active.
            receiver = null;
        }
    }

    public static int getBatteryLevel() {
        registerBatteryBroadcastReceiver();
        return batteryLevel;
    }

    public static boolean isBatteryCharging() {
        registerBatteryBroadcastReceiver();
        return isBatteryCharging;
    }

    /**
     * Same relaunch as ApplicationContext.restart, including the System.exit that ends the
     * process.
     */
    public static void restart() {
        Intent intent = new Intent(ApplicationContext.getEntryActivity(),
                ApplicationContext.getEntryActivity().getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ApplicationContext.getEntryActivity().startActivity(intent);
        System.exit(0);
    }

    /**
     * The read happens on the UI thread, so the text comes back only through the Lua callback; a
     * callback handle of 0 means the text is read but nobody is notified.
     */
    @SuppressLint("NewApi")
    public static void getClipboard(final int callbackFunc) {
        mCocos2dxActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String text = "";
                // Above HONEYCOMB the content clipboard is used, otherwise the older text-only
                // manager; only the first item's text is read, and a null clip, no items or a
                // non-text item all give the empty string.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipBoard = (ClipboardManager) ApplicationContext
                            .getEntryActivity().getSystemService(
                                    Context.CLIPBOARD_SERVICE);

                    ClipData clipData = clipBoard.getPrimaryClip();
                    if (clipData != null && clipData.getItemCount() > 0) {
                        ClipData.Item item = clipData.getItemAt(0);
                        if (item != null && item.getText() != null) {
                            text = item.getText().toString();
                        }
                    }

                } else {
                    android.text.ClipboardManager clipBoard = (android.text.ClipboardManager) ApplicationContext
                            .getEntryActivity().getSystemService(
                                    Context.CLIPBOARD_SERVICE);

                    if (clipBoard.getText() != null) {
                        text = clipBoard.getText().toString();
                    }
                }

                if (0 != callbackFunc) {
                    LuaFunctionHelper.callLuaFunctionWithString(callbackFunc,
                            text);
                }
            }
        });
    }

    /**
     * Replaces the primary clip with msg as plain text without a label; the change is posted to
     * the UI thread, so it may not be visible yet when this call returns.
     */
    @SuppressLint("NewApi")
    public static void setClipboard(final String msg) {
        mCocos2dxActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipBoard = (ClipboardManager) ApplicationContext
                            .getEntryActivity().getSystemService(
                                    Context.CLIPBOARD_SERVICE);

                    clipBoard.setPrimaryClip(ClipData.newPlainText(null, msg));

                } else {
                    android.text.ClipboardManager clipBoard = (android.text.ClipboardManager) ApplicationContext
                            .getEntryActivity().getSystemService(
                                    Context.CLIPBOARD_SERVICE);

                    clipBoard.setText(msg);
                }
            }
        });
    }

    public static void updateAppFromURL(final String msg) {
        // Opens msg as a URI with ACTION_VIEW; startActivity throws ActivityNotFoundException when
        // nothing can handle it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg));
        ApplicationContext.getEntryActivity().startActivity(browserIntent);
    }

    public static int downloadApk(String target, boolean force,
                                  int networkTypes, int onDownloadFinish, String title, String description) {

        // Passes every argument through to downloadByURL on the Downloading instance obtained for
        // the entry activity and returns its int result unchanged.
        return Downloading.getInstance(ApplicationContext.getEntryActivity()).downloadByURL(target, force, networkTypes,
                onDownloadFinish, title, description);
    }

    public static void installApk(String filePath) {
        Downloading.getInstance(ApplicationContext.getEntryActivity()).installAPK(ApplicationContext.getEntryActivity(), filePath);
    }

    public static boolean isApkExist(String target) {
        return Downloading.getInstance(ApplicationContext.getEntryActivity()).isApkExist(target);
    }

    public static float getDownloadProgress(int downloadId) {
        return Downloading.getInstance(ApplicationContext.getEntryActivity()).getDownloadProgress(downloadId);
    }

    public static void setBillingBundleId(String bundleId, float ratio,
                                          String serverURL) {
    }

    public static void purchase(String orderID, int goodsId, int processType) {
    }

    /**
     * Must be called with the window's decor view on the UI thread; it lays content out behind the
     * status and navigation bars, hides both, and with IMMERSIVE_STICKY lets them reappear briefly
     * after a swipe.
     */
    @SuppressLint("NewApi")
    public static void enableFullScreenMode(View decorView) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            decorView
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            // 布局稳定
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Vibrates for 500 ms; the VIBRATE permission must be declared in the manifest.
     */
    public static void shake() {
        Vibrator vibrator = (Vibrator) ApplicationContext.getEntryActivity().getSystemService(Context.VIBRATOR_SERVICE);
        Log.d("Device", "shake");
        if (vibrator != null)
            vibrator.vibrate(500);
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getMacAddress() {
        String macStr = "";
        WifiManager wifiManager = (WifiManager) ApplicationContext.getEntryActivity().getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // WifiInfo may report a null MAC, which is returned as the empty string.
        if (wifiInfo.getMacAddress() != null)
            macStr = wifiInfo.getMacAddress();
        return macStr;
    }

    /**
     * Reads the window flags on the calling thread, while setIsKeepScreenOn changes them later on
     * the UI thread, so a read right after a set can still see the old value.
     */
    public static boolean getIsKeepScreenOn() {
        int flags = mCocos2dxActivity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    public static void setIsKeepScreenOn(final boolean value) {
        mCocos2dxActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (value) {
                    mCocos2dxActivity.getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    mCocos2dxActivity.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });

    }
}
