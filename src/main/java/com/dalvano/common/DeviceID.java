/*
 * Produces a device identifier, first from hardware and system ids and, when that yields an empty
 * string, from a UUID kept in files. The file path reads the internal cache copy before the SD
 * card copy, and only when both are missing or empty does it generate a random UUID and save it,
 * so later calls reuse that value. Nothing is cached in memory, so every call queries the system
 * sources again.
 */
package com.dalvano.common;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalvano.common.FileUtil.DIR;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class DeviceID {
    
    public static String getDeviceId(Context context) {
        String ret = getDeviceIdFromDeviceInfo(context);
        // The file fallback runs only when no MAC, IMEI or ANDROID_ID was appended, or when the
        // first step failed before anything was added.
        if(TextUtils.isEmpty(ret)) {
            ret = getDeviceIdFromFile(context);
        }
        return ret;
    }
    
    /**
     * An error while reading or saving is logged, and whatever deviceId held at that point is
     * returned, so a newly generated UUID is still returned even if storing it failed.
     */
    private static String getDeviceIdFromFile(Context context) {
        String deviceId = "";
        try {
            File fileInMemory = new File(DIR.CACHE_PATH_MEMORY_DIR_DEVICEID);
            File fileInSdcard = new File(DIR.CACHE_PATH_SDCARD_DIR_DEVICEID);
            if (fileInMemory.exists())
                deviceId = FileUtil.readFile(DIR.CACHE_PATH_MEMORY_DIR_DEVICEID);
            // The SD card copy is read only when the internal copy is missing or empty.
            if (TextUtils.isEmpty(deviceId) && fileInSdcard.exists())
                deviceId = FileUtil.readFile(DIR.CACHE_PATH_SDCARD_DIR_DEVICEID);

            if (TextUtils.isEmpty(deviceId)) {
				deviceId = UUID.randomUUID().toString();
                saveDeviceIdToFile(context, deviceId);
            }
        } catch (Exception e) {
            KodLog.getInstance().e(e.toString());
        }
        return deviceId;
    }

    /**
     * Each part is appended only when non-empty, and the IMEI and ANDROID_ID each get a "2"
     * prefix. An IMEI that cannot be read is skipped; any other exception keeps the parts gathered
     * before it. Changing the order or the prefix changes every id built here.
     */
    private static String getDeviceIdFromDeviceInfo(Context context) {
        // For example, MAC aa:bb:cc:dd:ee:ff, no IMEI and ANDROID_ID 1234 give
        // "aa:bb:cc:dd:ee:ff21234".
        StringBuilder deviceId = new StringBuilder();
        try {
            // 由 MAC 地址、IMEI 和 ANDROID_ID 拼接成设备标识
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);

            // A failure here, before anything is appended, reaches the outer catch and returns the
            // empty string, which sends getDeviceId to the file fallback.
            String wifiMac = wifi.getConnectionInfo().getMacAddress();
            if (!TextUtils.isEmpty(wifiMac))
                deviceId.append(wifiMac);
            
            try {
                final TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    deviceId.append("2").append(imei);
                }
            } catch (Exception e) {
                KodLog.getInstance().e(e.toString());
            }

            String androidId = Secure.getString(context.getContentResolver(),
                    Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                deviceId.append("2").append(androidId);
            }
        } catch (Exception e) {
            KodLog.getInstance().e(e.toString());
        } 
        return deviceId.toString();
    }
    
    /**
     * Only missing or empty files get deviceID; a file with content keeps its old content even
     * when it differs from deviceID.
     */
    private static void saveDeviceIdToFile(Context context, String deviceID) {
        // Both directories are created when absent, before either file is touched.
        if (!FileUtil.isExistDir(DIR.CACHE_PATH_MEMORY_DIR))
            FileUtil.createMemoryDir(DIR.CACHE_PATH_MEMORY_DIR);
        if (!FileUtil.isExistDir(DIR.CACHE_PATH_SDCARD_DIR))
            FileUtil.createSDCardDir(DIR.CACHE_PATH_SDCARD_DIR);

        File fileInMemory = new File(DIR.CACHE_PATH_MEMORY_DIR_DEVICEID);
        File fileInSdcard = new File(DIR.CACHE_PATH_SDCARD_DIR_DEVICEID);

        if (!fileInMemory.exists() || fileInMemory.length() == 0) {
            try {
                // A createNewFile failure is only logged, and writeSingleLine is still attempted
                // on the same file.
                fileInMemory.createNewFile();
            } catch (IOException e) {
                KodLog.getInstance().e(e.toString());
            }
            FileUtil.writeSingleLine(fileInMemory, deviceID);
        }

        if (!fileInSdcard.exists() || fileInSdcard.length() == 0) {
            try {
                fileInSdcard.createNewFile();
            } catch (IOException e) {
                KodLog.getInstance().e(e.toString());
            }
            FileUtil.writeSingleLine(fileInSdcard, deviceID);
        }
    }
}
