package cn.magicwindow;

import android.util.Log;

/**
 * Stand-in for the deep-link SDK's MagicWindowSDK (not served on Maven Central): initSDK keeps the
 * configuration and logs it; the marketing server is not rebuilt.
 */
public class MagicWindowSDK {
    private static final String TAG = "MagicWindowSDK";
    private static MWConfiguration configuration;

    public static void initSDK(MWConfiguration config) {
        configuration = config;
        Log.i(TAG, "initSDK,debug=" + config.debugModel + ",pageTrackWithFragment=" + config.pageTrackWithFragment
                + ",webViewBroadcastOpen=" + config.webViewBroadcastOpen + ",sharePlatform=" + config.sharePlatform);
    }
}
