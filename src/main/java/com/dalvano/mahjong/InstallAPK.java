/*
 * Opens an APK at a file path in the system installer through a view intent.
 */
package com.dalvano.mahjong;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class InstallAPK {

    public static void install(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed when the context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
