/*
 * Callback contract for the five request and response kinds that WXApiManager.onReq and onResp
 * forward, each already cast to its SDK type; WXLuaWrapper implements it and registers through
 * setWXApiManagerDelegate.
 */
package com.dalvano.common.wechat;

import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

public interface WXApiManagerDelegate {
    public void managerDidRecvGetMessageReq(GetMessageFromWX.Req request);

    public void managerDidRecvShowMessageReq(ShowMessageFromWX.Req request);

    public void managerDidRecvLaunchFromWXReq(LaunchFromWX.Req request);

    public void managerDidRecvMessageResponse(SendMessageToWX.Resp response);

    public void managerDidRecvAuthResponse(SendAuth.Resp response);
}
