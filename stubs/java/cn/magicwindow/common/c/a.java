package cn.magicwindow.common.c;

import android.util.Log;

/**
 * Stand-in for the deep-link SDK's logger (not served on Maven Central): error, warning and debug
 * messages under one tag; a null message is logged as "null".
 */
public class a {
    private static final String TAG = "MagicWindowSDK";

    public static void a(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void g(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
