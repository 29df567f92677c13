/*
 * Shows one page in a Tencent X5 WebView and returns to the caller through a back button. onCreate
 * inflates the layout, wires the button, then reads the "url" and "overrideUrlList" extras from
 * the starting intent and loads the URL. A link whose URL starts with any prefix in that list is
 * sent to the system as an ACTION_VIEW intent and is not loaded in the page. Pressing the button
 * clears cookies and cache, detaches the clients, sets RESULT_OK with the starting intent, and
 * finishes.
 */
package com.dalvano.common.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.nbigame.mahjong.gy08.R;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

public class WebViewActivity extends Activity {

    private WebView webView;

    private Button button;

    /**
     * Kept so the back handler can hand the starting intent back as the result data.
     */
    private Intent intent;

    private Bundle bundle;

    /**
     * URL prefixes that are opened outside the page. This is null when the caller supplied no such
     * extra, and the override check allows for that.
     */
    private ArrayList<String> overrideUrlList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sec_web);
        button = findViewById(R.id.button2);
        // The listener is attached before setInfo assigns webView. It reads webView only when
        // clicked, not when attached.
        setBack();
        setInfo();
    }

    private void setInfo() {
        intent = getIntent();

        bundle = intent.getExtras();

        // getExtras returns null for an intent without extras, so this line depends on the caller
        // putting a bundle on the intent, as WebViewManager.openWebView does.
        String url = bundle.getString("url");

        overrideUrlList = bundle.getStringArrayList("overrideUrlList");

        Log.d("WebViewActivity", "openUrl " + url);

        openUrl(url);
    }

    private void openUrl(String url) {
        webView = findViewById(R.id.webView);

        webViewSetting();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (null != overrideUrlList && !overrideUrlList.isEmpty() ) {
                    for (String overrideUrl: overrideUrlList) {
                        if (url.startsWith(overrideUrl)) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                                return true;
                            } catch (Exception e) {
                                Log.d("WebViewActivity", String.format("shouldOverrideUrlLoading be called，url:%s is invalid！！！", url));
                                return true;
                            }
                        }
                    }
                }
                // URLs with no matching prefix get the default client behaviour.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.loadUrl(url);

    }

    private void webViewSetting() {
        webView.getSettings().setDomStorageEnabled(true); //  开启  DOM  storage  API  功能
         // 1024 * 1024 * 10 = 10,485,760 bytes.
         webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);// 设置缓冲大小，我这里是10M
         webView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath()); // 设置缓存路径
         webView.getSettings().setAllowFileAccess(true); // 可以读取文件缓存
         webView.getSettings().setAppCacheEnabled(true); //开启缓存功能
         webView.getSettings().setJavaScriptEnabled(true);
         // LOAD_DEFAULT uses the cache whenever cache-control headers allow it.
         webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);  //LOAD_DEFAULT，根据cache-control决定是否从网络上取数据。
    }
    
    private void setBack() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除缓存和cookie
                //clear the cookie before exit
                CookieSyncManager.createInstance(getApplicationContext());
                CookieManager cookieManager = CookieManager.getInstance();

                // Removes every cookie held by the X5 cookie manager, not only those set by this
                // page. sync then writes the change through.
                cookieManager.removeAllCookie();

                CookieSyncManager.getInstance().sync();

                // Detaches both clients before finishing, so the override logic and any chrome
                // client stop receiving callbacks during teardown.
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearCache(true);

               // Returns the starting intent with its url and overrideUrlList extras, so the
               // caller's onActivityResult (request code 0) can see which page was closed.
               WebViewActivity.this.setResult(RESULT_OK, intent);

                WebViewActivity.this.finish();
            }
        });
    }
}
