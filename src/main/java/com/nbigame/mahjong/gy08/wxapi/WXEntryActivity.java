package com.nbigame.mahjong.gy08.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dalvano.common.wechat.WXApiManager;

/**
 * Started by WeChat with its answers; hands them to WXApiManager, the IWXAPIEventHandler.
 */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXApiManager.getInstance().getApi().handleIntent(getIntent(), WXApiManager.getInstance());
        finish();
    }
}
