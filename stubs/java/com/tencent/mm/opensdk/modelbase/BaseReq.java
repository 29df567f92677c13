package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's request base class (the served versions lack
 * IWXAPI.isWXAppSupportAPI): a request travels to or from WeChat's app as Intent extras.
 */
public abstract class BaseReq {
    public String transaction;

    /**
     * Whether the request holds what WeChat needs to act on it.
     */
    public abstract boolean checkArgs();

    /**
     * Writes the request's type ("wx_type", its class name) and fields into the extras.
     */
    public void toBundle(Bundle bundle) {
        bundle.putString("wx_type", getClass().getName());
        bundle.putString("wx_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString("wx_transaction");
    }
}
