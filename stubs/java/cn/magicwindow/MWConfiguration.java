package cn.magicwindow;

import android.content.Context;

/**
 * Stand-in for the deep-link SDK's MWConfiguration (not served on Maven Central): holds the
 * context and the settings given through the chained setters.
 */
public class MWConfiguration {
    private final Context context;
    boolean debugModel;
    boolean pageTrackWithFragment;
    boolean webViewBroadcastOpen;
    int sharePlatform;

    public MWConfiguration(Context context) {
        this.context = context;
    }

    public MWConfiguration setDebugModel(boolean debugModel) {
        this.debugModel = debugModel;
        return this;
    }

    public MWConfiguration setPageTrackWithFragment(boolean pageTrackWithFragment) {
        this.pageTrackWithFragment = pageTrackWithFragment;
        return this;
    }

    public MWConfiguration setWebViewBroadcastOpen(boolean webViewBroadcastOpen) {
        this.webViewBroadcastOpen = webViewBroadcastOpen;
        return this;
    }

    public MWConfiguration setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
        return this;
    }
}
