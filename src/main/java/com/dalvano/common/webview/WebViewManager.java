/*
 * Holds the shared state for the X5 web view: the delegate that is told when X5 initialization
 * ends, and the URL prefix list passed to WebViewActivity. initialize starts X5 environment setup
 * on the entry activity with a callback that forwards onViewInitFinished to whichever delegate is
 * set when that callback fires. openWebView packs the URL and the prefix list into an intent and
 * starts WebViewActivity for a result with request code 0.
 */
package com.dalvano.common.webview;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalvano.common.ApplicationContext;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;

public class WebViewManager {

    /**
     * log tag
     */
    private static String TAG = "WebViewManager";

    private static WebViewManager instance = null;

    private IWebViewDelegator webViewDelegator = null;

    /**
     * Starts as an empty list so openWebView can pass a non-null list before any prefixes are set.
     */
    private ArrayList<String> overrideUrlList = new ArrayList<>();

    private  WebViewManager() {
        Log.d(TAG, "WebViewManager," + System.nanoTime());
    }

    public static WebViewManager getInstance() {
        if (null == instance) {
            synchronized (WebViewManager.class) {
                if (null == instance) {
                    instance = new WebViewManager();
                }
            }
        }

        return instance;
    }

    public void setWebViewDelegator(IWebViewDelegator delegator) {
        this.webViewDelegator = delegator;
    }

    public IWebViewDelegator getWebViewDelegator() {
        return this.webViewDelegator;
    }
    public void initialize() {
        Log.d(TAG, "initialize");
        //x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isSucceed) {
                Log.d(TAG, " onViewInitFinished is " + isSucceed);
                // The delegate is looked up when the callback runs, not when initialize is called,
                // so one set after initialize still receives the result. With no delegate, the
                // result is only logged.
                if (WebViewManager.getInstance().getWebViewDelegator() != null) {
                    WebViewManager.getInstance().getWebViewDelegator().onViewInitFinished(isSucceed);
                }
            }

            // Core initialization completion is ignored; only the view-level result is forwarded.
            @Override
            public void onCoreInitFinished() {

            }
        };

        QbSdk.initX5Environment(ApplicationContext.getEntryActivity(), cb);
    }

    public boolean isInitialized() {
        Log.d(TAG, "isInitialized");
        // Asks the SDK directly, so this reflects the core's state even if initialize was never
        // called through this class.
        return QbSdk.isTbsCoreInited();
    }

    public void setOverrideUrlList(ArrayList<String> overrideUrlList) {
        Log.d(TAG, "setOverrideUrlList:" + overrideUrlList.toString());
        // Stores the caller's list itself, so later changes to that list reach the next
        // openWebView.
        this.overrideUrlList = overrideUrlList;
    }

    public ArrayList<String> getOverrideUrlList() {
        Log.d(TAG, "getOverrideUrlList");
        return overrideUrlList;
    }

    public void openWebView(String url) {
        Log.d(TAG, "openWebView " + url);
        // An empty URL opens nothing, and no result comes back to the entry activity.
        if (!url.equals("")) {
            Intent intent = new Intent();

            intent.setClass(ApplicationContext.getEntryActivity(), WebViewActivity.class);

            Bundle bundle = new Bundle();

            bundle.putString("url",url);

            // The current prefix list travels as an extra, so changing it later does not affect an
            // activity that is already open.
            bundle.putStringArrayList("overrideUrlList", this.overrideUrlList);

            intent.putExtras(bundle);

            // start Activity
            ApplicationContext.getEntryActivity().startActivityForResult(intent, 0);
        }
    }
}
