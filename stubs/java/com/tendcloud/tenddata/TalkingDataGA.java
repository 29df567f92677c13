package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the game-analytics SDK's TalkingDataGA (not served on Maven Central): the
 * analytics server is not rebuilt, so each call logs its event and values at INFO level.
 */
public class TalkingDataGA {
    private static final String TAG = "TalkingDataGA";

    public static void init(Context context, String appId, String channelId) {
        Log.i(TAG, "init," + appId + "," + channelId);
    }

    /** Logs the event id followed by the map's entries as key=value; a null map logs the id only. */
    public static void onEvent(String eventId, Map<String, Object> eventData) {
        StringBuilder sb = new StringBuilder("onEvent,").append(eventId);
        if (eventData != null) {
            for (Map.Entry<String, Object> entry : eventData.entrySet()) {
                sb.append(',').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        Log.i(TAG, sb.toString());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause," + activity);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume," + activity);
    }
}
