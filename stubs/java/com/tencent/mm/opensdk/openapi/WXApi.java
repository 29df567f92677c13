package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

/**
 * Stand-in for the WeChat SDK's api, this stand-in's own Intent format:
 * - sendReq starts an activity of WeChat's app (package com.tencent.mm) with the action
 *   "com.tencent.mm.opensdk.SEND_REQ", the extra "wx_appId" and the request's extras.
 * - WeChat's app answers this app with an Intent whose extras are a response's or a request's
 *   (BaseResp.toBundle, BaseReq.toBundle): "wx_type" names its class, the other "wx_" extras hold
 *   its fields. handleIntent reads them back.
 */
class WXApi implements IWXAPI {
    static final String WX_PACKAGE = "com.tencent.mm";
    static final String ACTION_SEND_REQ = "com.tencent.mm.opensdk.SEND_REQ";

    private final Context context;
    private String appId;

    WXApi(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * Only stores the id; the WeChat SDK also checks WeChat's signature and registers the app with
     * WeChat.
     */
    @Override
    public boolean registerApp(String appId) {
        if (appId == null || appId.isEmpty() || !isWXAppInstalled()) {
            return false;
        }
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Only checks that WeChat is installed; the WeChat SDK also checks that the installed WeChat
     * supports the SDK's API version.
     */
    @Override
    public boolean isWXAppSupportAPI() {
        return isWXAppInstalled();
    }

    @Override
    public boolean openWXApp() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled() || !req.checkArgs()) {
            return false;
        }
        Bundle extras = new Bundle();
        req.toBundle(extras);
        extras.putString("wx_appId", appId);
        Intent intent = new Intent(ACTION_SEND_REQ).setPackage(WX_PACKAGE).putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Accepts any Intent whose wx_type is known; the WeChat SDK also verifies the message's
     * checksum before handling it.
     */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent.getExtras();
        String type = extras == null ? null : extras.getString("wx_type");
        BaseResp resp = null;
        BaseReq req = null;
        if (SendAuth.Resp.class.getName().equals(type)) {
            resp = new SendAuth.Resp();
        } else if (SendMessageToWX.Resp.class.getName().equals(type)) {
            resp = new SendMessageToWX.Resp();
        } else if (GetMessageFromWX.Req.class.getName().equals(type)) {
            req = new GetMessageFromWX.Req();
        } else if (ShowMessageFromWX.Req.class.getName().equals(type)) {
            req = new ShowMessageFromWX.Req();
        } else if (LaunchFromWX.Req.class.getName().equals(type)) {
            req = new LaunchFromWX.Req();
        }
        if (resp != null) {
            resp.fromBundle(extras);
            handler.onResp(resp);
        } else if (req != null) {
            req.fromBundle(extras);
            handler.onReq(req);
        }
        return resp != null || req != null;
    }
}
