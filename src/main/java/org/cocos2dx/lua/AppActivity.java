/*
 * Main game activity. Once the engine activity is created, it records itself in ApplicationContext
 * and keeps a kodstart launch link. It then starts the WeChat, push and MagicWindow managers,
 * begins log capture and switches to full screen. On destroy it unregisters Device's receiver and
 * stops log capture, and only then lets the engine tear down.
 */
package org.cocos2dx.lua;

import android.net.Uri;
import android.os.Bundle;

import com.dalvano.common.ApplicationContext;
import com.dalvano.common.Device;
import com.dalvano.common.KodConfig;
import com.dalvano.common.KodStartup;
import com.dalvano.common.LogcatHelper;
import com.dalvano.common.jpush.JPushManager;
import com.dalvano.common.magicwindow.MWApiManager;
import com.dalvano.common.wechat.WXApiManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done before the calls below so that anything reading the entry activity from
        // ApplicationContext finds this one.
        ApplicationContext.initialize(this);

        Uri data = getIntent().getData();
        // A launch with no data URI, or with one that isKodStartup rejects, leaves any stored
        // parameter as it was.
        if (data != null && KodStartup.isStartup(data)) {
            KodStartup.set(data);
        }

        WXApiManager.getInstance().initialize(this, KodConfig.getStringValue("WECHAT_APPID"));
        JPushManager.getInstance().initialize();
        MWApiManager.getInstance().initMW();
        LogcatHelper.getInstance().startRecordLog(this);
        Device.enableFullScreenMode(getWindow().getDecorView());
    }

    @Override
    protected void onDestroy() {
        Device.unregisterReceiver(this);
        LogcatHelper.getInstance().stopRecordLog();
        super.onDestroy();
    }
}
