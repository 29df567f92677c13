package cn.magicwindow;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import cn.magicwindow.mlink.MLinkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the deep-link SDK's MLink (not served on Maven Central): routes direct links to the
 * registered default callback. Deferred links come from the server, which is not rebuilt, so none
 * is ever kept.
 */
public class MLink {
    private static final String TAG = "MagicWindowSDK";
    private static final String APP_STORE_PACKAGE = "com.tencent.android.qqdownloader";
    private static MLink instance;

    private final Context context;
    private MLinkCallback defaultCallback;

    private MLink(Context context) {
        this.context = context;
    }

    /** The first caller's context is kept and handed to the callback. */
    public static MLink getInstance(Context context) {
        if (instance == null) {
            instance = new MLink(context);
        }
        return instance;
    }

    public void registerDefault(MLinkCallback callback) {
        Log.i(TAG, "registerDefault");
        defaultCallback = callback;
    }

    /** Calls the default callback, if any, with the link's decoded query parameters. */
    public void router(Uri uri) {
        Log.i(TAG, "router," + uri);
        if (defaultCallback == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        defaultCallback.execute(params, uri, context);
    }

    public void deferredRouter() {
        Log.i(TAG, "deferredRouter,no deferred link");
    }

    /** Only logs whether the app-store package is installed. */
    public void checkYYB() {
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(APP_STORE_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        Log.i(TAG, "checkYYB," + APP_STORE_PACKAGE + " installed=" + installed);
    }
}
