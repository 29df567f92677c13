/*
 * Builds outgoing share and login requests and passes them to the shared IWXAPI. Each share method
 * fills an SDK media object and wraps it in a WXMediaMessage with title, description and
 * thumbnail. That message goes into a SendMessageToWX.Req with a scene and a transaction id from
 * buildTransaction. Every request goes through sendReq, whose boolean only reports whether the SDK
 * took the hand-off; the outcome arrives later through WXApiManager.onResp.
 * WXApiManager.initialize must have run first, because sendReq reads its api without a null check.
 */
package com.dalvano.common.wechat;

import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class WXApiRequestHandler {
    private static final String TAG = "wechat";

    /**
     * The single path to the SDK; it logs each request before sending it.
     */
    private static boolean sendReq(BaseReq req) {
        Log.d(TAG, "sendReq : " + req);
        return WXApiManager.getInstance().getApi().sendReq(req);
    }

    private static String buildTransaction(String type) {
        // The id is the type tag followed by the millisecond clock, so "img" at clock 1234 gives
        // "img1234", and a null type leaves only the digits. Two calls of the same type within one
        // millisecond get the same id.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static boolean sendAuthReq(String scope, String state) {
        // WXLuaWrapper later reports the response's state field alongside the returned code.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = state;

        //如果没安装微信
        if (WXLuaWrapper.isWXAppInstalled() == 0 &&
                WXLuaWrapper.isWXAppSupportApi() == 0) {
            // Reached only when both checks return 0. If either the install check or the
            // API-support check reports 1, the request is sent. Both checks also read
            // WXApiManager's api.
            return false;
        } else {
            return sendReq(req);
        }
    }

    public static boolean sendText(String text, int scene) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The text also fills the description, so the message carries it in both places.
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = scene;
        return sendReq(req);
    }

    public static boolean sendImageData(byte[] imageData, String tagName, String messageExt, String messageAction,
                                        byte[] thumbImageData, int scene) {
        WXImageObject imgObj = new WXImageObject();
        // The bytes are used as given. WXLuaWrapper passes data that limitImage has already scaled
        // and JPEG-compressed, or null when the image could not be loaded.
        imgObj.imageData = imageData;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.mediaTagName = tagName;
        msg.messageExt = messageExt;
        msg.messageAction = messageAction;
        msg.thumbData = thumbImageData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        return sendReq(req);
    }

    public static boolean sendLinkURL(String urlString, String tagName, String title, String description, byte[] thumbImageData, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = urlString;
        // Unlike the other builders, this one sets the media object through the constructor rather
        // than the mediaObject field.
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.mediaTagName = tagName;
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumbImageData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        return sendReq(req);
    }

    public static boolean sendMusicURL(String musicURL, String dataURL, String title, String description, Bitmap thumbImage, int scene) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicURL;
        music.musicDataUrl = dataURL;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = description;
        // The thumbnail Bitmap is turned into bytes by Util.bmpToByteArray, whereas sendImageData
        // and sendLinkURL take ready-made bytes.
        msg.thumbData = Util.bmpToByteArray(thumbImage, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = msg;
        req.scene = scene;

        return sendReq(req);
    }

    public static boolean sendVideoURL(String videoURL, String title, String description, Bitmap thumbImage, int scene) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoURL;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = video;
        msg.title = title;
        msg.description = description;
        // Uses the same thumbnail conversion as sendMusicURL.
        msg.thumbData = Util.bmpToByteArray(thumbImage, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = scene;

        return sendReq(req);
    }

    public static boolean sendEmotionData(Bitmap emotionData, Bitmap thumbImage, int scene) {
        WXMediaMessage message = new WXMediaMessage();
        // setThumbImage lets the SDK take the Bitmap itself instead of prebuilt thumbData bytes.
        message.setThumbImage(thumbImage);
        WXEmojiObject ext = new WXEmojiObject();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The emoji bitmap is encoded as PNG, for which Android ignores the quality value.
        // emotionData must be non-null, since it is compressed directly.
        emotionData.compress(Bitmap.CompressFormat.PNG, 100, baos);
        ext.emojiData = baos.toByteArray();
        message.mediaObject = ext;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("expression");
        req.message = message;
        req.scene = scene;
        return sendReq(req);
    }


    public static boolean sendFileData(Bitmap fileData, String extension, String title, String description, Bitmap thumbImage, int scene) {
        WXMediaMessage message = new WXMediaMessage();
        message.title = title;
        message.description = description;
        message.setThumbImage(thumbImage);
        WXFileObject ext = new WXFileObject();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The file payload is the PNG encoding of a Bitmap rather than raw file bytes, so only
        // image content can be sent this way.
        fileData.compress(Bitmap.CompressFormat.PNG, 100, baos);
        ext.fileData = baos.toByteArray();
        message.mediaObject = ext;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("pdf");
        req.message = message;
        req.scene = scene;
        return sendReq(req);
    }

    /**
     * The app-extend object carries extInfo plus a PNG encoding of extFileData. The thumbnail,
     * messageExt and messageAction go on the message itself.
     */
    public static boolean sendAppContentData(Bitmap extFileData, String extInfo, String extURL, String title, String description,
                                             byte[] thumbImageData, String messageExt, String messageAction, int scene) {
        WXMediaMessage message = new WXMediaMessage();
        message.title = title;
        message.description = description;
        message.thumbData = thumbImageData;
        message.messageAction = messageAction;
        message.messageExt = messageExt;

        WXAppExtendObject extObj = new WXAppExtendObject();
        extObj.extInfo = extInfo;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // extFileData must be non-null, because it is compressed directly.
        extFileData.compress(Bitmap.CompressFormat.PNG, 100, baos);
        extObj.fileData = baos.toByteArray();

        message.mediaObject = extObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("application");
        req.message = message;
        req.scene = scene;

        return sendReq(req);
    }
}
