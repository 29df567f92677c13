package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's response base class: WeChat's app answers with the response as
 * Intent extras.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;

    /**
     * Writes the response's type ("wx_type", its class name) and fields into the extras.
     */
    public void toBundle(Bundle bundle) {
        bundle.putString("wx_type", getClass().getName());
        bundle.putInt("wx_errCode", errCode);
        bundle.putString("wx_errStr", errStr);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wx_errCode");
        errStr = bundle.getString("wx_errStr");
    }
}
