package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's text object of a shared message.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    @Override
    public boolean checkArgs() {
        return text != null && text.length() > 0;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("wx_text", text);
    }
}
