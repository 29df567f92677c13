/*
 * Holds the activity passed to initialize in a static field that other helpers read through
 * getEntryActivity, so initialize must run before restart or any of them. getManifestMeta returns
 * one application meta-data value as a string, or null when the key, the whole meta-data bundle or
 * the package cannot be found.
 */
package com.dalvano.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ApplicationContext {
    private static Activity entryActivity;
    
    public static void initialize(Activity entry)
    {
        entryActivity = entry;
    }
    
    public static Activity getEntryActivity()
    {
        return entryActivity;
    }

    public static void restart() {
        // Relaunches the entry activity's own class in a new task with CLEAR_TOP, then ends the
        // process with System.exit, so code after a call to restart does not run.
        Intent intent = new Intent(entryActivity, entryActivity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        entryActivity.startActivity(intent);
        System.exit(0);
    }

    public static String getManifestMeta(Context context, String key) {
        String ret = null;
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            // metaData is null when the manifest declares no meta-data at all, so it is checked
            // before get.
            Object v = ai.metaData == null ? null : ai.metaData.get(key);
            if (v == null) {
                Log.d("KODGAMES", "not found meta key = " + key);
            } else {
                ret = v.toString();
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Log.d("KODGAMES", "NameNotFoundException : not found meta key = " + key);
        }

        return ret;
    }
}
