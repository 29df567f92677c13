/*
 * Gives Lua static entry points for TalkingData ad-tracking events. Every method logs its
 * arguments, then hands a Runnable to runOnUiThread of the current Cocos2dxActivity. The Runnable
 * logs again and passes the same arguments to the AdTrackingManager singleton. Called off the UI
 * thread, each method returns before the event is recorded, and calls from one thread arrive in
 * the order made; on the UI thread the Runnable runs at once. Parameters are final so the
 * anonymous Runnables can capture them.
 */
package com.dalvano.common.talkingdata;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdTrackingLuaWrapper {
    private static String TAG = "AdTrackingLuaWrapper";

    /**
     * Work posted from one thread keeps its order, so calling this first from that thread puts
     * TalkingData init ahead of later events.
     */
    public static void initialize(final String appId, final String channelId) {
        // Each call logs twice, here and again with a do prefix inside the Runnable, which shows
        // both when the call was made and when it ran.
        Log.d(TAG, String.format("initialize,%s,%s", appId, channelId));
        // getContext must return a Cocos2dxActivity, or the cast throws in the caller's thread
        // before anything is posted.
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do initialize,%s,%s", appId, channelId));
                AdTrackingManager.getInstance().initialize(appId, channelId);
            }
        });
    }

    /**
     * The userId is forwarded unchanged.
     */
    public static void onRegister(final String userId) {
        Log.d(TAG, String.format("onRegister,%s", userId));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do onRegister,%s", userId));
                AdTrackingManager.getInstance().onRegister(userId);
            }
        });
    }

    public static void onLogin(final String userId) {
        Log.d(TAG, String.format("onLogin,%s", userId));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do onLogin,%s", userId));
                AdTrackingManager.getInstance().onLogin(userId);
            }
        });
    }

    /**
     * The link string is forwarded as given.
     */
    public static void onReceiveDeepLink(final String link) {
        Log.d(TAG, String.format("onReceiveDeepLink,%s", link));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do onReceiveDeepLink,%s", link));
                AdTrackingManager.getInstance().onReceiveDeepLink(link);
            }
        });
    }

    /**
     * money is an int and reaches the manager unchanged, together with the four strings.
     */
    public static void onPay(final String userId, final String orderId, final int money, final String paytype, final String payFlag) {
        Log.d(TAG, String.format("onReceiveDeepLink,%s,%s,%d%s,%s", userId, orderId, money, paytype, payFlag));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do onReceiveDeepLink,%s,%s,%d%s,%s", userId, orderId, money, paytype, payFlag));
                AdTrackingManager.getInstance().onPay(userId, orderId, money, paytype, payFlag);
            }
        });
    }
}
