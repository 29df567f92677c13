/*
 * Exposes JPush operations to Lua as static methods, turning Lua-side strings into Java sets and
 * library results back into JSON strings. Most calls are logged and forwarded to the JPushManager
 * singleton. The instance stores two Lua callback ids from setCallback: one receives alias and tag
 * results, the other receives broadcasts. Broadcasts arrive through onReceive once initialize has
 * registered this instance as JPushManager's receiver. The literal string nil is mapped to a null
 * argument in setAliasAndTags and setPushTime.
 */
package com.dalvano.common.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dalvano.common.LuaFunctionHelper;

import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushLuaWrapper implements IJPushReceiver {
    private static String TAG = "JPushLuaWrapper";
    private static JPushLuaWrapper instance = null;
    /**
     * Lua callback ids; both start at 0, and onReceive skips its callback while its id is still 0.
     */
    private int setAliasAndTagsCallback = 0;
    private int onReceiveCallback = 0;
    
    private JPushLuaWrapper() {
        Log.d(TAG, "JPushLuaWrapper," + System.nanoTime());
    }
    /**
     * Double-checked creation under the class lock gives one shared instance that holds the
     * callback ids.
     */
    public static JPushLuaWrapper getInstance() {
        if (instance == null) {
            synchronized(JPushLuaWrapper.class) {
                if (instance == null) {
                    instance = new JPushLuaWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * Both ids are overwritten on each call; a 0 onReceive id turns broadcast delivery off.
     */
    public static void setCallback(int setAliasAndTagsCallback, int onReceiveCallback) {
        Log.d(TAG, String.format("setCallback,%d,%d", setAliasAndTagsCallback, onReceiveCallback));
        JPushLuaWrapper.getInstance().setAliasAndTagsCallback = setAliasAndTagsCallback;
        JPushLuaWrapper.getInstance().onReceiveCallback = onReceiveCallback;
    }
    
    public static void setDebugMode(boolean debugEnabled) {
        Log.d(TAG, String.format("setDebugMode,%b", debugEnabled));
        JPushManager.getInstance().setDebugMode(debugEnabled);
    }

    /**
     * Only registers this instance as the receiver; it does not call JPushManager.initialize, so
     * isInitialized reports whatever that method last set.
     */
    public static void initialize() {
        Log.d(TAG, "initialize");
        JPushManager.getInstance().setJPushReceiver(getInstance());
    }

    public static boolean isInitialized() {
        Log.d(TAG, "isInitialized");
        return JPushManager.getInstance().isInitialized();
    }
    
    public static void requestPermission() {
        Log.d(TAG, "requestPermission");

        JPushManager.getInstance().requestPermission();
    }

    public static String getRegistrationID() {
        Log.d(TAG, "getRegistrationID");

        return JPushManager.getInstance().getRegistrationID();
    }

    public static boolean getConnectionState() {
        Log.d(TAG, "getConnectionState");

        return JPushManager.getInstance().getConnectionState();
    }

    // 实现接口方法，接收并处理广播。
    @Override 
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive - " + intent.getAction());
        
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // Opening a notification brings up AppActivity; FLAG_ACTIVITY_NEW_TASK is required when an
        // activity is started from a context that is not itself an Activity. The broadcast is
        // still forwarded to Lua below, like any other action.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {//打开自定义的Activity
            Log.d(TAG, "ACTION_NOTIFICATION_OPENED");
            Intent i = new Intent(context, AppActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

        // 返回给Lua的表格结构：
        // {
        //     type = intent.getAction(),
        //     values = {
        //         na...,
        //     },
        // }

        try {
            // Every action is forwarded in the same shape; a null bundle yields an empty values
            // object.
            JSONObject jsonObj = new JSONObject();

            jsonObj.put("type", action);
            
            // 把获得的Bundle转换为json格式，再转换为lua的table。
            JSONObject jsonParams = new JSONObject();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    // Each extra is copied under its own key; a JSONException from any value
                    // aborts the whole message.
                    jsonParams.put(key, bundle.get(key));
                }
            }
            jsonObj.put("values", jsonParams);

            // The id is read at delivery time, so a callback registered after initialize still
            // receives later broadcasts.
            if (JPushLuaWrapper.getInstance().onReceiveCallback != 0) {
                LuaFunctionHelper.callLuaFunctionWithString(
                    JPushLuaWrapper.getInstance().onReceiveCallback,
                    jsonObj.toString()
                );   
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void stopPush() {
        Log.d(TAG, "stopPush");

        JPushManager.getInstance().stopPush();
    }

    public static void resumePush() {
        Log.d(TAG, "resumePush");

        JPushManager.getInstance().resumePush();
    }

    public static boolean isPushStopped() {
        Log.d(TAG, "isPushStopped");
        
        return JPushManager.getInstance().isPushStopped();
    }

    /**
     * tags must be a non-null JSON array string. For example, ["a","a","b"] becomes the set {a,
     * b}, is filtered by JPush and is returned as a new JSON array whose order follows the
     * HashSet, not the input. An empty string sends an empty set to the filter, and malformed JSON
     * returns an empty string.
     */
    public static String filterValidTags(String tags) {
        Log.d(TAG, String.format("filterValidTags,%s", tags));

        String legalTags = "";
        try {
            Set<String> tagSet = new HashSet<String>();
            if (!tags.isEmpty()) {
                JSONArray jsonArr = new JSONArray(tags);
                int length = jsonArr.length();
                for (int i = 0; i < length; ++i) {
                    tagSet.add(jsonArr.getString(i));
                }
            }

            tagSet = JPushManager.getInstance().filterValidTags(tagSet);

            JSONArray tagArray = new JSONArray();
            for (String tag:tagSet) {
                tagArray.put(tag);
            }
            legalTags = tagArray.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        } 

        return legalTags;
    }

    /**
     * An alias of nil becomes null and tags of nil becomes a null set, while an empty tags string
     * becomes an empty set, so the library sees three distinct cases. Malformed tags JSON stops
     * the method before anything is sent to JPush.
     */
    public static void setAliasAndTags(String alias, String tags) {
        Log.d(TAG, String.format("setAliasAndTags,%s,%s", alias, tags));

        try {
            Set<String> tagSet = null;
            if (!tags.equals("nil")) {
                tagSet = new HashSet<String>();
                if (!tags.isEmpty()) {
                    JSONArray jsonArr = new JSONArray(tags);
                    int length = jsonArr.length();
                    for (int i = 0; i < length; ++i) {
                        tagSet.add(jsonArr.getString(i));
                    }
                }
            }
        
            String aliasTemp = null;
            if (!alias.equals("nil")) {
                aliasTemp = alias;
            }

            // 回调函数唯一，故此处仅在回调中获取直接使用。
            JPushManager.getInstance().setAliasAndTags(aliasTemp, tagSet, new TagAliasCallback() {
                // Builds a JSON object with code, plus alias and tags only when they are non-null,
                // and sends it to the setAliasAndTags callback id as read when the result arrives;
                // unlike onReceive, an id of 0 is not skipped.
                @Override public void gotResult(int code, String alias, Set<String> tags) {
                    // 按照回调传入参数封装成相应的json格式。
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("code", code);
                        
                        if (alias != null) {
                            jsonObj.put("alias", alias);
                        }
                        
                        if (tags != null) {
                            JSONArray jarray = new JSONArray();
                            for (String tag : tags) {
                                jarray.put(tag);
                            }
                            jsonObj.put("tags", jarray);
                        }

                        LuaFunctionHelper.callLuaFunctionWithString(
                            JPushLuaWrapper.getInstance().setAliasAndTagsCallback,
                            jsonObj.toString()
                        );
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
                
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void clearAllNotifications() {
        Log.d(TAG, "clearAllNotifications");

        JPushManager.getInstance().clearAllNotifications();
    }

    public static void clearNotificationById(int notificationId) {
        Log.d(TAG, String.format("clearNotificationById,%d", notificationId));

        JPushManager.getInstance().clearNotificationById(notificationId);
    }

    /**
     * weekDays is a JSON array of numbers rounded to ints, so [1, 2.6] gives {1, 3}; nil passes a
     * null set and an empty string passes an empty one.
     */
    public static void setPushTime(String weekDays, int startHour, int endHour) {
        Log.d(TAG, String.format("setPushTime,%s,%d,%d", weekDays, startHour, endHour));

        try {
            Set<Integer> weekDaySet = null;
            if (!weekDays.equals("nil")) {
                weekDaySet = new HashSet<Integer>();
                if (!weekDays.isEmpty()) {
                    JSONArray jsonArray = new JSONArray(weekDays);
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        weekDaySet.add((int) Math.round(jsonArray.getDouble(i)));
                    }
                }
            }

            JPushManager.getInstance().setPushTime(weekDaySet, startHour, endHour);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute) {
        Log.d(TAG, String.format("setSilenceTime,%d,%d,%d,%d", startHour, startMinute, endHour, endMinute));

        JPushManager.getInstance().setSilenceTime(startHour, startMinute, endHour, endMinute);
    }

    public static void setLatestNotificationNumber(int maxNum) {
        Log.d(TAG, String.format("setLatestNotificationNumber%d", maxNum));

        JPushManager.getInstance().setLatestNotificationNumber(maxNum);
    }
}
