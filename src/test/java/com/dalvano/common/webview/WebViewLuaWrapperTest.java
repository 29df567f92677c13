/*
 * Drives the web-view bridge the way Lua does and checks the WebViewActivity it opens. The first
 * test registers callback 9 and waits for the initialize result. It then sets the override URL
 * list before openWebView, so the page's WebViewClient hands the alipays scheme to another
 * activity but keeps https inside the WebView. Last, it checks that the close button drops the
 * site's cookie and ends the page with RESULT_OK. The second test covers an empty list and an
 * empty URL.
 */
package com.dalvano.common.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import com.nbigame.mahjong.gy08.R;
import com.tencent.smtt.sdk.WebView;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WebViewLuaWrapperTest {
    @Test
    public void initResultAndPageWithOverrideUrls() throws Exception {
        AppActivity a = LuaHost.start(null);
        WebViewLuaWrapper.setCallback(9);
        WebViewLuaWrapper.initialize();
        // The result is not recorded at once, so LuaHost is stepped up to 100 times until a Lua
        // call shows up. Each entry reads as the callback number, a space, then the JSON payload.
        for (int i = 0; i < 100 && LuaHost.luaCalls().isEmpty(); i++) {
            LuaHost.run(100);
        }
        assertEquals("9 {\"succeed\":false}", LuaHost.luaCalls().get(0));

        WebViewLuaWrapper.setOverrideUrlList("[\"weixin://\",\"alipays://\"]");
        WebViewLuaWrapper.openWebView("https://pay.example.com/");
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup().get();
        // The layout holds the Tencent WebView. Its getView() gives the platform WebView, which is
        // where Robolectric's shadow records the loaded URL and the client.
        android.webkit.WebView sys = (android.webkit.WebView) ((WebView) page.findViewById(R.id.webView)).getView();
        assertEquals("https://pay.example.com/", shadowOf(sys).getLastLoadedUrl());
        WebViewClient client = shadowOf(sys).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(sys, "alipays://pay?id=1"));
        assertEquals(Uri.parse("alipays://pay?id=1"), shadowOf(page).getNextStartedActivity().getData());
        assertFalse(client.shouldOverrideUrlLoading(sys, "https://pay.example.com/next"));

        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("https://pay.example.com/", "a=b");
        // Pressing button2 is expected to clear the cookie for the page URL and finish the page
        // with RESULT_OK.
        page.findViewById(R.id.button2).performClick();
        assertNull(cookies.getCookie("https://pay.example.com/"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void emptyListAndEmptyUrl() throws Exception {
        AppActivity a = LuaHost.start(null);
        // An empty string is stored as an empty JSON array, and an empty URL starts no activity at
        // all.
        WebViewLuaWrapper.setOverrideUrlList("");
        assertEquals("[]", WebViewLuaWrapper.getOverrideUrlList());
        WebViewLuaWrapper.openWebView("");
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
