package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad-tracking SDK's TalkingDataAppCpa (not served on Maven Central): the
 * tracking server is not rebuilt, so each call logs its event and values at INFO level.
 */
public class TalkingDataAppCpa {
    private static final String TAG = "TalkingDataAppCpa";

    public static void init(Context context, String appId, String channelId) {
        Log.i(TAG, "init," + appId + "," + channelId);
    }

    public static void onRegister(String userId) {
        Log.i(TAG, "onRegister," + userId);
    }

    public static void onLogin(String userId) {
        Log.i(TAG, "onLogin," + userId);
    }

    public static void onReceiveDeepLink(String deepLink) {
        Log.i(TAG, "onReceiveDeepLink," + deepLink);
    }

    public static void onPay(String userId, String orderId, int money, String payType, String payFlag) {
        Log.i(TAG, "onPay," + userId + "," + orderId + "," + money + "," + payType + "," + payFlag);
    }
}
