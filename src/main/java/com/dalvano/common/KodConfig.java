/*
 * Reads values from the application's manifest meta-data for the entry activity's package and
 * returns them as a string, int or boolean.
 */
package com.dalvano.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class KodConfig {

    public static String getStringValue(String key) {
        String value = null;
        try {
            PackageManager pm = ApplicationContext.getEntryActivity().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(ApplicationContext.getEntryActivity().getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo != null && appInfo.metaData != null) {
                Object objValue = appInfo.metaData.get(key);
                if (objValue != null) {
                    value = objValue.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A missing key, missing meta-data or unknown package all yield "", which getBoolValue
        // reads as false and getIntValue passes to Integer.parseInt, which throws
        // NumberFormatException.
        if (value == null) {
            value = "";
        }

        return value;
    }

    public static int getIntValue(String key) {
        return Integer.parseInt(getStringValue(key));
    }

    public static boolean getBoolValue(String key) {
        return Boolean.parseBoolean(getStringValue(key));
    }

}
