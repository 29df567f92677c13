package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's emoji object of a shared message.
 */
public class WXEmojiObject implements WXMediaMessage.IMediaObject {
    public byte[] emojiData;

    @Override
    public boolean checkArgs() {
        return emojiData != null && emojiData.length > 0;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putByteArray("wx_emojiData", emojiData);
    }
}
