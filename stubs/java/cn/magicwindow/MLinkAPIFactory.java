package cn.magicwindow;

import android.content.Context;

/**
 * Stand-in for the deep-link SDK's MLinkAPIFactory (not served on Maven Central): the API object
 * is the MLink singleton, so a callback registered here is the one MLink routes to.
 */
public class MLinkAPIFactory {
    public static MLink createAPI(Context context) {
        return MLink.getInstance(context);
    }
}
