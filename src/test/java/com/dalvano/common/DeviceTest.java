/*
 * Exercises the Device, FileUtil, KodConfig, KodStartup, LogcatHelper, AppInfo and
 * ApplicationContext helpers on an AppActivity that LuaHost starts under Robolectric. Tests fake
 * build fields, Wi-Fi, telephony, storage, connectivity, battery and package data through
 * Robolectric shadows. They then check the values the helpers return and the intents, files,
 * broadcasts and Lua calls they produce. LuaHost.luaCalls records each call into Lua as the
 * callback id, a space, then the argument.
 */
package com.dalvano.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Sets the MAC that WifiManager reports for the application context; a null MAC is used in the
     * UUID fallback test.
     */
    private static void mac(AppActivity a, String mac) {
        WifiInfo w = ShadowWifiInfo.newInstance();
        shadowOf(w).setMacAddress(mac);
        shadowOf((WifiManager) a.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(w);
    }

    @Test
    public void deviceFacts() throws Exception {
        ShadowBuild.setBoard("board");
        ShadowBuild.setModel("model");
        ShadowBuild.setVersionRelease("15");
        AppActivity a = LuaHost.start(null);
        mac(a, "aa:bb");
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE));
        tm.setDeviceId("86");
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "f0");
        assertEquals("com.nbigame.mahjong.gy08 1.0 board model 15 aa:bb", Device.getBundleId() + " "
                + Device.getBuildVersion() + " " + Device.getDeviceName() + " " + Device.getDeviceModel()
                + " " + Device.getSystemVersion() + " " + Device.getMacAddress());
        // The id joins MAC, telephony device id and ANDROID_ID with a 2 between each: aa:bb + 2 +
        // 86 + 2 + f0.
        assertEquals("aa:bb2862f0", Device.getDeviceId());
        tm.setReadPhoneStatePermission(false);
        // Without phone-state permission, the telephony part and its separator drop out: aa:bb + 2
        // + f0.
        assertEquals("aa:bb2f0", Device.getDeviceId());
    }

    @Test
    public void deviceIdFallsBackToUuidKeptInFiles() throws Exception {
        // Mounted external storage lets the id also be written to the shared copy checked below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppActivity a = LuaHost.start(null);
        mac(a, null);
        String id = Device.getDeviceId();
        // With no MAC or other id set, getDeviceId returns a UUID-shaped string.
        assertTrue(id.matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}"));
        File mem = new File(a.getFilesDir(), ".cache/DEVICEID");
        assertEquals(id, FileUtil.readFile(mem.getPath()));
        assertEquals(id, FileUtil.readFile(Environment.getExternalStorageDirectory() + "/.DataStorage/DEVICEID"));
        // After the internal copy is deleted the same id comes back, so it is not regenerated.
        assertTrue(mem.delete());
        assertEquals(id, Device.getDeviceId());
    }

    @Test
    public void manifestConfig() throws Exception {
        AppActivity a = LuaHost.start(null);
        assertEquals("kod", Device.getChannelID());
        assertEquals("gy08", Device.getSubChannelID());
        assertEquals("wx0000000000000000", ApplicationContext.getManifestMeta(a, "WECHAT_APPID"));
        // Edits the installed package's metadata in place, so KodConfig sees new keys without a
        // manifest change.
        Bundle meta = shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).applicationInfo.metaData;
        meta.putInt("n", 42);
        meta.putBoolean("b", true);
        assertEquals(42, KodConfig.getIntValue("n"));
        assertTrue(KodConfig.getBoolValue("b"));
        // A non-string value comes back as its text: int 42 reads as "42".
        assertEquals("42", ApplicationContext.getManifestMeta(a, "n"));
    }

    @Test
    public void configAbsentAndParsing() throws Exception {
        AppActivity a = LuaHost.start(null);
        Bundle meta = shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).applicationInfo.metaData;
        meta.putString("t", "TRUE");
        meta.putString("y", "yes");
        // A missing key reads as "" from KodConfig but as null from getManifestMeta.
        assertEquals("", KodConfig.getStringValue("none"));
        assertNull(ApplicationContext.getManifestMeta(a, "none"));
        // "TRUE" parses as true, while "yes" and a missing key both read false.
        assertTrue(KodConfig.getBoolValue("t"));
        assertFalse(KodConfig.getBoolValue("y") || KodConfig.getBoolValue("none"));
        // getIntValue has no default: a non-number and a missing key both throw.
        assertThrows(NumberFormatException.class, () -> KodConfig.getIntValue("y"));
        assertThrows(NumberFormatException.class, () -> KodConfig.getIntValue("none"));
    }

    @Test
    public void storageStateAndSizes() throws Exception {
        AppActivity a = LuaHost.start(null);
        File ext = Environment.getExternalStorageDirectory();
        // ShadowStatFs uses 4096-byte blocks, so 20000 available blocks become 20000 * 4096 / 1024
        // = 80000 and 100000 become 400000, which means sizes are in kilobytes.
        ShadowStatFs.registerStats(ext, 30000, 20000, 20000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // Read-only media counts as available but not writeable. The SD size then reads 0, and the
        // disk cache uses the internal cache dir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertTrue(Device.isExternalStorageAvailable());
        assertFalse(Device.isExternalStorageWriteable());
        assertEquals(0, DeviceAvailableSizeUtils.getSDCardAvailableSize());
        assertEquals(a.getCacheDir().getPath(), FileUtil.getDiskCacheDir());
        // Once storage is writeable, the disk cache moves to the external cache dir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(Device.isExternalStorageWriteable());
        assertEquals(ext.getAbsolutePath(), Device.getExternalStoragePath());
        assertEquals(80000, DeviceAvailableSizeUtils.getSDCardAvailableSize());
        assertEquals(400000, DeviceAvailableSizeUtils.getInternalStoreAvailableSize());
        assertEquals(a.getExternalCacheDir().getPath(), FileUtil.getDiskCacheDir());
    }

    @Test
    public void fileHelpersAndKodLog() throws Exception {
        AppActivity a = LuaHost.start(null);
        File d = new File(a.getFilesDir(), "d/e"), f = new File(d, "f");
        assertTrue(FileUtil.createMemoryDir(d.getPath()));
        // A directory that already exists makes createMemoryDir return false.
        assertFalse(FileUtil.createMemoryDir(d.getPath()));
        FileUtil.writeSingleLine(f, "ab");
        // Two writes read back as "abc", so writeSingleLine appends and nothing separates the
        // pieces.
        FileUtil.writeSingleLine(f, "c");
        assertEquals("abc", FileUtil.readFile(f.getPath()));
        assertTrue(FileUtil.isExistDir(d.getPath()) && !FileUtil.isExistDir(f.getPath()));
        // deleteRecursion removes the directory tree along with the file in it.
        assertTrue(FileUtil.deleteRecursion(d.getParentFile()));
        assertFalse(d.getParentFile().exists());
        ShadowLog.clear();
        assertEquals("", FileUtil.readFile(f.getPath()));
        // A null message adds no log entry, so the one entry counted below is readFile's
        // FileNotFoundException.
        KodLog.getInstance().w(null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("com.KodGames.KodLog");
        assertEquals(1, logs.size());
        // Entries name the caller's file and line: [KodLog][n:FileUtil.java:line]:message.
        assertTrue(logs.get(0).msg.matches("\\[KodLog]\\[\\d+:FileUtil\\.java:\\d+]:java\\.io\\.FileNotFoundException.*"));
    }

    @Test
    public void deskShortcutOnce() throws Exception {
        AppActivity a = LuaHost.start(null);
        Device.createDeskShortcut();
        // The second call sends nothing, because the first set isShowShortCut in the
        // MahjongShortCut preferences.
        Device.createDeskShortcut();
        List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).toList();
        assertEquals(1, sent.size());
        assertEquals("Mahjong", sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertTrue(a.getSharedPreferences("MahjongShortCut", 0).getBoolean("isShowShortCut", false));
    }

    @Test
    public void networkStatus() throws Exception {
        AppActivity a = LuaHost.start(null);
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Robolectric's default active network is a connected mobile one, hence 2.
        assertEquals(2, Device.getConnectedInternetStatus());
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, Device.getConnectedInternetStatus());
        // A Wi-Fi network that is not connected reads as 0, the same as no network.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(0, Device.getConnectedInternetStatus());
        cm.setActiveNetworkInfo(null);
        assertEquals(0, Device.getConnectedInternetStatus());
    }

    @Test
    public void batteryFromStickyBroadcast() throws Exception {
        AppActivity a = LuaHost.start(null);
        a.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 77)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // This result is not checked. The sticky broadcast is handled once the main looper idles,
        // and after that the level reads 77.
        Device.getBatteryLevel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(77, Device.getBatteryLevel());
        assertTrue(Device.isBatteryCharging());
        // A full battery does not count as charging.
        a.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, Device.getBatteryLevel());
        assertFalse(Device.isBatteryCharging());
    }

    @Test
    public void restartRelaunchesEntryActivity() throws Exception {
        AppActivity a = LuaHost.start(null);
        // Turns the exit inside each restart call into a SecurityException, so the test JVM keeps
        // running and the started activities can be inspected.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission p) {
                if (p.getName().startsWith("exitVM")) throw new SecurityException(p.getName());
            }
        });
        try {
            assertThrows(SecurityException.class, Device::restart);
            assertThrows(SecurityException.class, ApplicationContext::restart);
        } finally {
            System.setSecurityManager(null);
        }
        // Each restart path starts AppActivity with NEW_TASK and CLEAR_TOP before it tries to
        // exit.
        for (int i = 0; i < 2; i++) {
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        }
    }

    @Test
    public void clipboardGetAndSet() throws Exception {
        LuaHost.start(null);
        Device.getClipboard(4);
        Device.setClipboard("abc");
        Device.getClipboard(5);
        Device.getClipboard(0);
        // The clipboard starts empty, so callback 4 gets "" and callback 0 makes no call.
        assertEquals(List.of("4 ", "5 abc"), LuaHost.luaCalls());
    }

    @Test
    public void opensUrl() throws Exception {
        AppActivity a = LuaHost.start(null);
        // updateAppFromURL hands the URL to a view intent.
        Device.updateAppFromURL("http://127.0.0.1/a.apk");
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://127.0.0.1/a.apk", started.getDataString());
    }

    @Test
    public void installedAppsSkipSystemPackages() throws Exception {
        AppActivity a = LuaHost.start(null);
        for (String name : new String[] {"user.app", "sys.app"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = name;
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = name;
            // FLAG_SYSTEM marks the package that must be left out.
            p.applicationInfo.flags = name.startsWith("sys") ? ApplicationInfo.FLAG_SYSTEM : 0;
            shadowOf(a.getPackageManager()).installPackage(p);
        }
        // The list reaches Lua later, so LuaHost runs in 50 ms steps, up to 100 times, until the
        // call arrives.
        AppInfo.getAppInfo(9);
        for (int i = 0; i < 100 && LuaHost.luaCalls().isEmpty(); i++) {
            LuaHost.run(50);
        }
        String json = LuaHost.luaCalls().get(0);
        assertTrue(json, json.startsWith("9 [") && json.contains("\"PackageName\":\"user.app\""));
        assertFalse(json.contains("sys.app"));
    }

    @Test
    public void launchLinkKeepsLastDecodedP() throws Exception {
        // p appears twice; the last one is kept and URL-decoded, with %E4%BD%A0 as one UTF-8
        // character, + as a space and %26 as &.
        LuaHost.start("gy08://kodstart?x&p=1&p=%E4%BD%A0+c%26d");
        assertEquals("\u4f60 c&d", KodStartup.getParameter());
        // Links without p, and links to another host, leave the stored parameter unchanged.
        LuaHost.start("gy08://kodstart?q=2");
        LuaHost.start("gy08://kodstart");
        LuaHost.start("gy08://other?p=9");
        assertEquals("\u4f60 c&d", KodStartup.getParameter());
    }

    @Test
    public void keepsPreviousRunLog() throws Exception {
        AppActivity a = LuaHost.start(null);
        Files.writeString(logFile(a, "KodGame.Log").toPath(), "last run\n");
        // Capture already started in onCreate, so it is stopped before being restarted.
        LogcatHelper.getInstance().stopRecordLog();
        LogcatHelper.getInstance().startRecordLog(a);
        // Restarting moves the existing log to KodGamePre.Log and starts KodGame.Log empty.
        assertEquals("last run\n", Files.readString(logFile(a, "KodGamePre.Log").toPath()));
        assertEquals(0, logFile(a, "KodGame.Log").length());
    }

    private static File logFile(AppActivity a, String name) {
        return new File(a.getFilesDir(), "KODCACHELOG/" + a.getPackageName() + "/" + name);
    }
}
