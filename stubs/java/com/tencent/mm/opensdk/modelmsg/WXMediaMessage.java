package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the WeChat SDK's shared message: its texts, its thumbnail and one media object.
 */
public class WXMediaMessage {
    /**
     * The largest thumbnail WeChat takes, in bytes.
     */
    private static final int MAX_THUMB_SIZE = 32 * 1024;

    public String title;
    public String description;
    public byte[] thumbData;
    public String mediaTagName;
    public String messageExt;
    public String messageAction;
    public IMediaObject mediaObject;

    public interface IMediaObject {
        boolean checkArgs();

        void toBundle(Bundle bundle);
    }

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * Keeps the bitmap's PNG bytes as the thumbnail.
     */
    public void setThumbImage(Bitmap image) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, output);
        thumbData = output.toByteArray();
    }

    /**
     * Checks only the media object and the thumbnail size; the WeChat SDK also limits the lengths
     * of the title and description.
     */
    boolean checkArgs() {
        return mediaObject != null && mediaObject.checkArgs()
                && (thumbData == null || thumbData.length <= MAX_THUMB_SIZE);
    }

    void toBundle(Bundle bundle) {
        bundle.putString("wx_title", title);
        bundle.putString("wx_description", description);
        bundle.putByteArray("wx_thumbData", thumbData);
        bundle.putString("wx_mediaTagName", mediaTagName);
        bundle.putString("wx_messageExt", messageExt);
        bundle.putString("wx_messageAction", messageAction);
        bundle.putString("wx_object", mediaObject.getClass().getName());
        mediaObject.toBundle(bundle);
    }
}
