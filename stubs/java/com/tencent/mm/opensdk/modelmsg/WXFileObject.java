package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's file object of a shared message.
 */
public class WXFileObject implements WXMediaMessage.IMediaObject {
    public byte[] fileData;

    @Override
    public boolean checkArgs() {
        return fileData != null && fileData.length > 0;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putByteArray("wx_fileData", fileData);
    }
}
