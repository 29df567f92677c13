/*
 * Static entry points that let Lua scripts drive WebViewManager, plus the delegate that reports
 * the X5 initialization result back to Lua. setCallback stores a Lua function handle and registers
 * this singleton as WebViewManager's delegate. setOverrideUrlList turns a JSON array string into
 * the prefix list used by WebViewActivity, and openWebView launches the page. onViewInitFinished
 * sends {"succeed": true or false} as a JSON string to the stored handle when the handle is not 0.
 */
package com.dalvano.common.webview;

import android.util.Log;

import com.dalvano.common.LuaFunctionHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供给Lua层的WebView封装
 */
public class WebViewLuaWrapper implements IWebViewDelegator {
    /**
     * log tag
     */
    private static String TAG = "WebViewLuaWrapper";

    /**
     * 单例
     */
    private static WebViewLuaWrapper instance = null;

    /**
     * View初始化结果回调
     */
    private int onViewInitFinishedCallback = 0;

    private WebViewLuaWrapper() {
        Log.d(TAG, "WebViewLuaWrapper," + System.nanoTime());
    }

    /**
     * 获得该类惟一实例
     * @return
     */
    public static WebViewLuaWrapper getInstance() {
        if (null == instance) {
            synchronized (WebViewLuaWrapper.class) {
                if (null == instance) {
                    instance = new WebViewLuaWrapper();
                }
            }
        }
        return instance;
    }

    public static void setCallback(int onViewInitFinishedCallback) {
        Log.d(TAG, String.format("setCallback,%d", onViewInitFinishedCallback));
        // Storing the handle and registering the delegate both go through the one singleton, so
        // the handle that onViewInitFinished reads is the one set here.
        getInstance().onViewInitFinishedCallback = onViewInitFinishedCallback;
        // Registering on every call is harmless because the delegate is always the same singleton.
        WebViewManager.getInstance().setWebViewDelegator(getInstance());
    }

    public static boolean isInitialized() {
        Log.d(TAG, "isInitialized");
        return WebViewManager.getInstance().isInitialized();
    }

    public static void initialize() {
        Log.d(TAG, "initialize");
        WebViewManager.getInstance().initialize();
    }

    /**
     * @param overrideUrlList JSON 数组字符串
     */
    public static void setOverrideUrlList(String overrideUrlList) {
        Log.d(TAG, "setOverrideUrlList:" + overrideUrlList);
        ArrayList<String> urlList = new ArrayList<>();
        if (!overrideUrlList.isEmpty()) {
            try {
                JSONArray urlArray = new JSONArray(overrideUrlList);
                for (int i = 0, length = urlArray.length(); i < length; i++) {
                    urlList.add(urlArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The manager's list is replaced even after a parse failure, so a bad string can clear
        // previously set prefixes.
        WebViewManager.getInstance().setOverrideUrlList(urlList);
    }

    public static String getOverrideUrlList() {
        Log.d(TAG, "getOverrideUrlList");
        return WebViewManager.getInstance().getOverrideUrlList().toString();
    }

    public static void openWebView(String url) {
        Log.d(TAG, String.format("openWebView,%s", url));
        WebViewManager.getInstance().openWebView(url);
    }

    /**
     * 初始化完成
     */
    @Override
    public void onViewInitFinished(boolean isSucceed) {
        // 0 is the initial value and means no Lua function has been registered, so the result is
        // silently dropped.
        if (0 != onViewInitFinishedCallback) {
            try {
                JSONObject json = new JSONObject();
                json.put("succeed", isSucceed);
                LuaFunctionHelper.callLuaFunctionWithString(WebViewLuaWrapper.getInstance().onViewInitFinishedCallback, json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
