package cn.magicwindow.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * Stand-in for the deep-link SDK's MLinkCallback (not served on Maven Central): receives a routed
 * link's query parameters, the link itself and the context.
 */
public interface MLinkCallback {
    void execute(Map<String, String> paramMap, Uri uri, Context context);
}
