/*
 * Sets up the MagicWindow deep-link SDK and sends each link it routes on to the Lua side. A lazily
 * created singleton holds one flag: initMW builds an MWConfiguration on the entry activity and
 * starts the SDK on the first call. registerMLinkHandlerWithKey installs a default MLink callback
 * that hands each link's parameters and the caller's key to MWLuaWrapper, then calls MWRouter.
 * MWRouter routes the entry activity's launch URI or, when there is none, calls checkYYB.
 * Registering before routing lets links found at startup reach the callback.
 */
package com.dalvano.common.magicwindow;

import android.content.Context;
import android.net.Uri;

import cn.magicwindow.MLink;
import cn.magicwindow.MLinkAPIFactory;
import cn.magicwindow.MWConfiguration;
import cn.magicwindow.MagicWindowSDK;
import cn.magicwindow.mlink.MLinkCallback;

import com.dalvano.common.ApplicationContext;

import java.util.Map;

public class MWApiManager {
    private static MWApiManager instance = null;
    private boolean initialized = false;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static MWApiManager getInstance() {
        if (null == instance)
        {
            synchronized(MWApiManager.class)
            {
                if (null == instance)
                    instance = new MWApiManager();
            }
        }

        return instance;
    }

    public void initMW()
    {
        // The flag turns repeat calls into no-ops, so the SDK is configured with the entry
        // activity only on the first call.
        if (!initialized)
        {
            MWConfiguration configuration = new MWConfiguration(ApplicationContext.getEntryActivity());
            configuration
                .setDebugModel(false)
                .setPageTrackWithFragment(true)
                .setWebViewBroadcastOpen(true)
                .setSharePlatform(0);
            MagicWindowSDK.initSDK(configuration);
            initialized = true;
        }
    }

    public void registerMLinkHandlerWithKey(final String key) {
        // The callback is registered as the default for all links, and the captured key is passed
        // through unchanged with every link it receives.
        MLinkAPIFactory.createAPI(ApplicationContext.getEntryActivity()).registerDefault(new MLinkCallback() {

            @Override
            public void execute(Map<String, String> paramMap, Uri uri, Context context) {
                MWLuaWrapper.onGetMLinkWithKey(paramMap, uri, key);
            }

        });   //注册默认的 跳转 Callback。

        // Routing starts only after the callback is in place, so a link routed now already has a
        // handler to reach.
        MWRouter();
    }

    /**
     * Takes the data URI from the entry activity's launch intent and requests deferred routing
     * before the branch, so that request happens in both cases. Each call repeats all of this, so
     * a second call passes the same launch URI to router again.
     */
    public void MWRouter() {

        // 获取到用户冷启动时的 Uri
        Uri uri = ApplicationContext.getEntryActivity().getIntent().getData();

        // 获取延迟深度链接
        MLink.getInstance(ApplicationContext.getEntryActivity()).deferredRouter();

        // 如果 uri != null，是 直接深度链接，会被自动路由，只要在上面注册 register 就行了
        if (uri != null) {
            // 处理冷启动时的 直接深度链接
            MLink.getInstance(ApplicationContext.getEntryActivity()).router(uri);
        } else {
            // 直接检测是否安装应用宝
            MLink.getInstance(ApplicationContext.getEntryActivity()).checkYYB();
        }
    }
}
