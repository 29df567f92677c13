package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's app-content object of a shared message: text for the app and a
 * file.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
    public byte[] fileData;

    @Override
    public boolean checkArgs() {
        return (extInfo != null && extInfo.length() > 0) || (fileData != null && fileData.length > 0);
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("wx_extInfo", extInfo);
        bundle.putByteArray("wx_fileData", fileData);
    }
}
