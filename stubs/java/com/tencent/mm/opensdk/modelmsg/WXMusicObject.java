package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's music object of a shared message.
 */
public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
    public String musicDataUrl;

    @Override
    public boolean checkArgs() {
        return musicUrl != null && musicUrl.length() > 0;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("wx_musicUrl", musicUrl);
        bundle.putString("wx_musicDataUrl", musicDataUrl);
    }
}
