/*
 * Gives Lua static entry points for game analytics. Nearly every method logs its arguments, then
 * hands a Runnable to runOnUiThread of the current Cocos2dxActivity. There it logs again with a do
 * prefix and calls the same-named method on the GameAnalyticsManager singleton. getSDKInitComplete
 * is the only exception: it runs on the caller's thread and returns the manager's answer directly.
 * onEvent also turns its JSON argument into a string map before forwarding. Off the UI thread, a
 * method returns before its work runs, and work posted from one thread runs in call order.
 */
package com.dalvano.common.talkingdata;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class GameAnalyticsLuaWrapper {
    private static String TAG = "GameAnalyticsLuaWrapper";

    /**
     * Returns at once; whether init has finished is read afterwards through getSDKInitComplete.
     */
    public static void initialize(final String appId, final String channelId) {
        Log.d(TAG, String.format("initialize,%s,%s", appId, channelId));
        // getContext must return a Cocos2dxActivity, or the cast throws in the caller's thread
        // before anything is posted.
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do initialize,%s,%s", appId, channelId));
                GameAnalyticsManager.getInstance().initialize(appId, channelId);
            }
        });
    }

    /**
     * Not posted, so it reports what GameAnalyticsManager holds at call time. From a non-UI
     * thread, that can be before an initialize posted just earlier has run.
     */
    public static boolean getSDKInitComplete() {
        Log.d(TAG, "do getSDKInitComplete");
        return GameAnalyticsManager.getInstance().getSDKInitComplete();
    }

    /**
     * The account string is forwarded as given, and it is logged in both places.
     */
    public static void setAccount(final String account) {
        Log.d(TAG, String.format("setAccount,%s", account));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do setAccount,%s", account));
                GameAnalyticsManager.getInstance().setAccount(account);
            }
        });
    }

    /**
     * The int is passed as is; what each number means is decided by GameAnalyticsManager, not
     * here.
     */
    public static void setAccountType(final int type) {
        Log.d(TAG, String.format("setAccountType,%d", type));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do setAccountType,%d", type));
                GameAnalyticsManager.getInstance().setAccountType(type);
            }
        });
    }

    /**
     * level is an int logged with %d and forwarded unchanged.
     */
    public static void setLevel(final int level) {
        Log.d(TAG, String.format("setLevel,%d", level));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do setLevel,%d", level));
                GameAnalyticsManager.getInstance().setLevel(level);
            }
        });
    }

    /**
     * gender is an int forwarded unchanged, like setAccountType.
     */
    public static void setGender(final int gender) {
        Log.d(TAG, String.format("setGender,%d", gender));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do setGender,%d", gender));
                GameAnalyticsManager.getInstance().setGender(gender);
            }
        });
    }

    /**
     * accountName is forwarded as given.
     */
    public static void setAccountName(final String accountName) {
        Log.d(TAG, String.format("setAccountName,%s", accountName));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do setAccountName,%s", accountName));
                GameAnalyticsManager.getInstance().setAccountName(accountName);
            }
        });
    }

    /**
     * age is an int logged with %d and forwarded unchanged.
     */
    public static void setAge(final int age) {
        Log.d(TAG, String.format("setAge,%d", age));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do setAge,%d", age));
                GameAnalyticsManager.getInstance().setAge(age);
            }
        });
    }

    /**
     * gameServer is forwarded as given.
     */
    public static void setGameServer(final String gameServer) {
        Log.d(TAG, String.format("setGameServer,%s", gameServer));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do setGameServer,%s", gameServer));
                GameAnalyticsManager.getInstance().setGameServer(gameServer);
            }
        });
    }

    /**
     * The two float amounts are logged with %f, which prints six decimals in the default locale,
     * so 6.0 shows as 6.000000. The forwarded values are the floats themselves, not the formatted
     * text.
     */
    public static void onChargeRequest(final String orderId, final String iapId, final float currencyAmount, final String currencyType, final float virtualCurrencyAmount, final String paymentType) {
        Log.d(TAG, String.format("onChargeRequest,%s,%s,%f,%s,%f,%s", orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do onChargeRequest,%s,%s,%f,%s,%f,%s", orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType));
                GameAnalyticsManager.getInstance().onChargeRequest(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
            }
        });
    }

    /**
     * Only orderId is passed; no amounts go with a success call.
     */
    public static void onChargeSuccess(final String orderId) {
        Log.d(TAG, String.format("onChargeSuccess,%s", orderId));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do onChargeSuccess,%s", orderId));
                GameAnalyticsManager.getInstance().onChargeSuccess(orderId);
            }
        });
    }

    /**
     * The reward amount is a float, logged with %f, and reason is forwarded as given.
     */
    public static void onReward(final float virtualCurrencyAmount, final String reason) {
        Log.d(TAG, String.format("onReward,%f,%s", virtualCurrencyAmount, reason));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do onReward,%f,%s", virtualCurrencyAmount, reason));
                GameAnalyticsManager.getInstance().onReward(virtualCurrencyAmount, reason);
            }
        });
    }

    /**
     * itemNumber stays an int and priceInVirtualCurrency stays a float when forwarded.
     */
    public static void onPurchase(final String item, final int itemNumber, final float priceInVirtualCurrency) {
        Log.d(TAG, String.format("onPurchase,%s,%d,%f", item, itemNumber, priceInVirtualCurrency));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do onPurchase,%s,%d,%f", item, itemNumber, priceInVirtualCurrency));
                GameAnalyticsManager.getInstance().onPurchase(item, itemNumber, priceInVirtualCurrency);
            }
        });
    }

    /**
     * item and itemNumber are forwarded as given.
     */
    public static void onUse(final String item, final int itemNumber) {
        Log.d(TAG, String.format("onUse,%s,%d", item, itemNumber));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do onUse,%s,%d", item, itemNumber));
                GameAnalyticsManager.getInstance().onUse(item, itemNumber);
            }
        });
    }

    /**
     * The missionId string is forwarded unchanged, as in onCompleted and onFailed.
     */
    public static void onBegin(final String missionId) {
        Log.d(TAG, String.format("onBegin,%s", missionId));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do onBegin,%s", missionId));
                GameAnalyticsManager.getInstance().onBegin(missionId);
            }
        });
    }

    public static void onCompleted(final String missionId) {
        Log.d(TAG, String.format("onCompleted,%s", missionId));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do onCompleted,%s", missionId));
                GameAnalyticsManager.getInstance().onCompleted(missionId);
            }
        });
    }

    /**
     * Adds a cause string to the missionId.
     */
    public static void onFailed(final String missionId, final String cause) {
        Log.d(TAG, String.format("onFailed,%s,%s", missionId, cause));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do onFailed,%s,%s", missionId, cause));
                GameAnalyticsManager.getInstance().onFailed(missionId, cause);
            }
        });
    }

    /**
     * eventData must be non-null, because equals is called on it inside the Runnable on the UI
     * thread.
     */
    public static void onEvent(final String eventId, final String eventData) {
        Log.d(TAG, String.format("onEvent,%s,%s", eventId, eventData));
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, String.format("do onEvent,%s,%s", eventId, eventData));
                // map stays null when eventData is empty or fails to parse, so the manager then
                // receives null rather than an empty map.
                Map<String, Object> map = null;
                if (!eventData.equals("")) {
                    try {
                        // Only this constructor can throw here, so a parse failure happens before
                        // map exists and leaves it null.
                        JSONObject jsonObj = new JSONObject(eventData);
                        Iterator<String> keys = jsonObj.keys();
                        map = new HashMap<>();
                        while (keys.hasNext()) {
                            String key = keys.next().toString();
                            // optString turns every value into text. For example,
                            // {"lv":3,"vip":true} becomes a map with the strings "3" and "true",
                            // and a nested object becomes its JSON text.
                            String value = jsonObj.optString(key);
                            map.put(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The map is built on the UI thread inside the Runnable, so parse errors are
                // printed there rather than in the caller's thread.
                GameAnalyticsManager.getInstance().onEvent(eventId, map);
            }
        });
    }

    /**
     * Pause goes through the UI thread as well, so it stays in order with other calls made from
     * the same thread.
     */
    public static void onPause() {
        Log.d(TAG, "onPause");
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, "do onPause");
                GameAnalyticsManager.getInstance().onPause();
            }
        });
    }

    /**
     * Resume is ordered with the other posted calls in the same way as onPause.
     */
    public static void onResume() {
        Log.d(TAG, "onResume");
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, "do onResume");
                GameAnalyticsManager.getInstance().onResume();
            }
        });
    }
}
