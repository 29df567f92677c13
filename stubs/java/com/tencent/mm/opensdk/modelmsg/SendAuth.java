package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's login request and WeChat's answer to it.
 */
public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public boolean checkArgs() {
            // Only a null or empty scope fails here; the WeChat SDK also rejects a scope or state
            // over 1024 characters.
            return scope != null && !scope.isEmpty();
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("wx_scope", scope);
            bundle.putString("wx_state", state);
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("wx_code", code);
            bundle.putString("wx_state", state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("wx_code");
            state = bundle.getString("wx_state");
        }
    }
}
