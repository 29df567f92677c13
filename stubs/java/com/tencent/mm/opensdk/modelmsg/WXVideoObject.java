package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's video object of a shared message.
 */
public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;

    @Override
    public boolean checkArgs() {
        return videoUrl != null && videoUrl.length() > 0;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("wx_videoUrl", videoUrl);
    }
}
