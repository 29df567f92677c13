package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for the game-analytics SDK's TDGAMission (not served on Maven Central): mission events
 * are logged at INFO level instead of being sent to the analytics server.
 */
public class TDGAMission {
    private static final String TAG = "TalkingDataGA";

    public static void onBegin(String missionId) {
        Log.i(TAG, "onBegin," + missionId);
    }

    public static void onCompleted(String missionId) {
        Log.i(TAG, "onCompleted," + missionId);
    }

    public static void onFailed(String missionId, String cause) {
        Log.i(TAG, "onFailed," + missionId + "," + cause);
    }
}
