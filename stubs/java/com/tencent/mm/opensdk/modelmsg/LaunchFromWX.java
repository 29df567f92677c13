package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's LaunchFromWX request, which WeChat's app sends to this app.
 */
public class LaunchFromWX {

    public static class Req extends BaseReq {
        @Override
        public boolean checkArgs() {
            return true;
        }
    }
}
