/*
 * Holds one process-wide wrapper around JPushInterface, passing the entry activity as the context
 * on each library call. Besides the singleton it keeps two pieces of state: an initialized flag,
 * set only by initialize, and the receiver registered through setJPushReceiver, which
 * getJPushReceiver returns. Every other method logs its arguments and forwards them.
 */
package com.dalvano.common.jpush;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dalvano.common.ApplicationContext;

import java.util.Set;

public class JPushManager {
    private static String TAG = "JPushManager";
    private static JPushManager instance = null;
    /**
     * False until initialize runs; nothing in this class resets it.
     */
    private boolean isInitialized = false;
    /**
     * Null until setJPushReceiver is called, so callers of getJPushReceiver must handle null.
     */
    private IJPushReceiver jpushReceiver = null;
    
    private JPushManager() {
        Log.d(TAG, "JPushManager," + System.nanoTime());
    }

    /**
     * Double-checked creation under the class lock returns the same instance to every caller.
     */
    public static JPushManager getInstance() {
        if (instance == null) {
            synchronized(JPushManager.class) {
                if (instance == null) {
                    instance = new JPushManager();
                }
            }
        }
        return instance;
    }

    public void setJPushReceiver(IJPushReceiver receiver) {
        jpushReceiver = receiver;
    }

    public IJPushReceiver getJPushReceiver() {
        return jpushReceiver;
    }

    public void setDebugMode(boolean debugEnabled) {
        Log.d(TAG, String.format("setDebugMode,%b", debugEnabled));
        JPushInterface.setDebugMode(debugEnabled);
    }

    /**
     * Initializes JPush with the entry activity and then switches off the library's crash handler;
     * the flag is set last, after both calls return.
     */
    public void initialize() {
        Log.d(TAG, "initialize");
        JPushInterface.init(ApplicationContext.getEntryActivity());

        JPushInterface.stopCrashHandler(ApplicationContext.getEntryActivity());

        isInitialized = true;
    }

    public boolean isInitialized() {
        Log.d(TAG, "isInitialized");
        
        return isInitialized;
    }

    public void requestPermission() {
        Log.d(TAG, "requestPermission");

        JPushInterface.requestPermission(ApplicationContext.getEntryActivity());
    }

    public String getRegistrationID() {
        Log.d(TAG, "getRegistrationID");

        return JPushInterface.getRegistrationID(ApplicationContext.getEntryActivity());
    }

    public boolean getConnectionState() {
        Log.d(TAG, "getConnectionState");

        return JPushInterface.getConnectionState(ApplicationContext.getEntryActivity());
    }

    public void stopPush() {
        Log.d(TAG, "stopPush");

        JPushInterface.stopPush(ApplicationContext.getEntryActivity());
    }

    public void resumePush() {
        Log.d(TAG, "resumePush");
        
        JPushInterface.resumePush(ApplicationContext.getEntryActivity());
    }

    public boolean isPushStopped() {
        Log.d(TAG, "isPushStopped");
        
        return JPushInterface.isPushStopped(ApplicationContext.getEntryActivity());
    }

    /**
     * tags must be non-null, because it is logged with toString before the library call.
     */
    public Set<String> filterValidTags(Set<String> tags){
        Log.d(TAG, String.format("filterValidTags,%s", tags.toString()));
        
        return JPushInterface.filterValidTags(tags);
    }

    /**
     * alias and tags may be null; the log prints the text null for them, and both are passed on
     * unchanged.
     */
    public void setAliasAndTags(String alias, Set<String> tags, TagAliasCallback callback) {
        Log.d(TAG, String.format(
            "setAliasAndTags,%s,%s", alias != null ? alias : "null", tags != null ? tags.toString() : "null"
        ));

        JPushInterface.setAliasAndTags(ApplicationContext.getEntryActivity(), alias , tags, callback);
    }

    public void clearAllNotifications() {
        Log.d(TAG, "clearAllNotifications");

        JPushInterface.clearAllNotifications(ApplicationContext.getEntryActivity());
    }

    public void clearNotificationById(int notificationId) {
        Log.d(TAG, String.format("clearNotificationById,%d", notificationId));

        JPushInterface.clearNotificationById(ApplicationContext.getEntryActivity(), notificationId);
    }

    /**
     * weekDays is passed straight through, possibly null, and is left out of the log line.
     */
    public void setPushTime(Set<Integer> weekDays, int startHour, int endHour) {
        Log.d(TAG, String.format("setPushTime,%d,%d", startHour, endHour));

        JPushInterface.setPushTime(ApplicationContext.getEntryActivity(), weekDays, startHour, endHour);
    }

    public void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute) {
        Log.d(TAG, String.format("setSilenceTime,%d,%d,%d,%d", startHour, startMinute, endHour, endMinute));

        JPushInterface.setSilenceTime(ApplicationContext.getEntryActivity(), startHour, startMinute, endHour, endMinute);
    }

    public void setLatestNotificationNumber(int maxNum) {
        Log.d(TAG, String.format("setLatestNotificationNumber,%d", maxNum));

        JPushInterface.setLatestNotificationNumber(ApplicationContext.getEntryActivity(), maxNum);
    }
}
