package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's image object of a shared message.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    @Override
    public boolean checkArgs() {
        return imageData != null && imageData.length > 0;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putByteArray("wx_imageData", imageData);
    }
}
