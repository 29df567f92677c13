/*
 * Forwards ad-tracking events to the static TalkingDataAppCpa API, logging each call's arguments
 * first. The singleton holds no state of its own. AdTrackingLuaWrapper reaches it from Runnables
 * it hands to runOnUiThread. initialize passes the entry activity to TalkingDataAppCpa.init as the
 * context.
 */
package com.dalvano.common.talkingdata;

import android.util.Log;

import com.dalvano.common.ApplicationContext;
import com.tendcloud.appcpa.TalkingDataAppCpa;

public class AdTrackingManager {
    private static String TAG = "AdTrackingManager";
    private static AdTrackingManager instance = null;

    /**
     * Lazy creation without a lock. The instance has no fields, so it only serves as the receiver
     * for the instance methods.
     */
    public static AdTrackingManager getInstance() {
        if (null == instance)
        {
            instance = new AdTrackingManager();
        }

        return instance;
    }

    public void initialize(final String appId, final String channelId) {
        Log.d(TAG, String.format("initialize,%s,%s", appId, channelId));
        // The entry activity is the context passed to init, and appId and channelId go through
        // unchanged.
        TalkingDataAppCpa.init(ApplicationContext.getEntryActivity(), appId, channelId);
    }

    public void onRegister(final String userId) {
        Log.d(TAG, String.format("onRegister,%s", userId));
        TalkingDataAppCpa.onRegister(userId);
    }

    public void onLogin(final String userId) {
        Log.d(TAG, String.format("onLogin,%s", userId));
        TalkingDataAppCpa.onLogin(userId);
    }

    public void onReceiveDeepLink(final String deeplink) {
        Log.d(TAG, String.format("onReceiveDeepLink,%s", deeplink));
        TalkingDataAppCpa.onReceiveDeepLink(deeplink);
    }

    public void onPay(final String userId, final String orderId, final int money, final String paytype, final String payFlag) {
        Log.d(TAG, String.format("onReceiveDeepLink,%s,%s,%d,%s,%s", userId, orderId, money, paytype, payFlag));
        // money stays an int all the way from the Lua call to TalkingDataAppCpa.onPay.
        TalkingDataAppCpa.onPay(userId, orderId, money, paytype, payFlag);
    }
}
