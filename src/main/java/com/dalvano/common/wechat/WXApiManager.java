/*
 * Holds one shared SDK client and routes the SDK's incoming callbacks to a single registered
 * delegate. initialize builds the IWXAPI that getApi hands to the request and wrapper classes. The
 * SDK then calls onReq and onResp, which choose the matching delegate method by the concrete
 * request or response type. The api and delegate fields are the only state, and both stay null
 * until set.
 */
package com.dalvano.common.wechat;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXApiManager implements IWXAPIEventHandler {
    private static final String TAG = "wechat";
    /**
     * Created lazily on the first getInstance call and kept afterwards, so the api and delegate
     * set through it are seen by every caller.
     */
    private static WXApiManager instance = null;
    private IWXAPI api = null;
    private WXApiManagerDelegate delegate = null;

    public static WXApiManager getInstance() {
        if (instance == null) {
            instance = new WXApiManager();
        }
        return instance;
    }

    /**
     * Returns null until initialize has run; the classes that call this dereference the result
     * directly, so initialize must come first.
     */
    public IWXAPI getApi() {
        return this.api;
    }

    public void setWXApiManagerDelegate(WXApiManagerDelegate delegate) {
        this.delegate = delegate;
    }

    public void initialize(Context context, String appId) {
        Log.d(TAG, "initialize : " + appId);
        // Calling initialize again replaces the client, and later getApi callers see the new one.
        api = WXAPIFactory.createWXAPI(context, appId, false);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "onReq " + req.toString());
        // Only these three request types are forwarded. Any other request, or any request while no
        // delegate is set, is only logged.
        if (req instanceof GetMessageFromWX.Req) {
            if (delegate != null) {
                delegate.managerDidRecvGetMessageReq((GetMessageFromWX.Req) req);
            }
        } else if (req instanceof ShowMessageFromWX.Req) {
            if (delegate != null) {
                delegate.managerDidRecvShowMessageReq((ShowMessageFromWX.Req) req);
            }
        } else if (req instanceof LaunchFromWX.Req) {
            if (delegate != null) {
                delegate.managerDidRecvLaunchFromWXReq((LaunchFromWX.Req) req);
            }
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, String.format("onResp %s", resp.toString()));
        // A SendMessageToWX.Resp answers one of the share requests and a SendAuth.Resp answers
        // sendAuthReq; other response types are only logged.
        if (resp instanceof SendMessageToWX.Resp) {
            if (delegate != null) {
                delegate.managerDidRecvMessageResponse((SendMessageToWX.Resp) resp);
            }
        } else if (resp instanceof SendAuth.Resp) {
            if (delegate != null) {
                delegate.managerDidRecvAuthResponse((SendAuth.Resp) resp);
            }
        }
    }
}
