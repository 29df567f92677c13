/*
 * Exposes login and sharing to Lua through static methods that return 1 for success and 0 for
 * failure, and relays SDK responses back to Lua. initialize stores image limits and integer
 * callback handles in the shared instance. It also registers that instance as WXApiManager's
 * delegate, so responses arrive at the managerDidRecv methods. Share calls load images by file
 * path or drawable name in loadImage and shrink and JPEG-encode them in limitImage, then delegate
 * to WXApiRequestHandler. Auth and message responses become JSON strings passed to the stored Lua
 * handle when it is nonzero; the three request handlers log and do nothing else.
 */
package com.dalvano.common.wechat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dalvano.common.ApplicationContext;
import com.dalvano.common.KodConfig;
import com.dalvano.common.LuaFunctionHelper;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WXLuaWrapper implements WXApiManagerDelegate {
    private static final String TAG = "wechat";
    private static WXLuaWrapper instance;

    /**
     * Size limits are the longer side in pixels and data limits are kilobytes, as limitImage uses
     * them; a value of 0 turns that limit off.
     */
    private int maxImageSize = 0;
    private int maxImageDataSize = 0;
    private int maxThumbImageSize = 0;
    private int maxThumbImageDataSize = 0;

    /**
     * Integer handles for Lua functions. 0 means none is set, and the response handlers then skip
     * the call.
     */
    private int getMessageFromWXReqCallback = 0;
    private int showMessageFromWXReqCallback = 0;
    private int launchFromWXReqCallback = 0;
    private int sendAuthRespCallback = 0;
    private int sendMessageToWXRespCallback = 0;


    /**
     * Lazily creates the shared instance, checking again inside the class lock before
     * constructing.
     */
    public static WXLuaWrapper getInstance() {
        if (instance == null) {
            synchronized (WXLuaWrapper.class) {
                if (instance == null) {
                    instance = new WXLuaWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * Until this runs, all limits are 0, so images go out unscaled at full JPEG quality and no Lua
     * callbacks fire. Calling it again replaces every value. It always returns 1.
     */
    public static int initialize(int maxImageSize,
                                        int maxImageDataSize,
                                        int maxThumbImageSize,
                                        int maxThumbImageDataSize,
                                        int getMessageFromWXReqCallback,
                                        int showMessageFromWXReqCallback,
                                        int launchFromWXReqCallback,
                                        int sendAuthRespCallback,
                                        int sendMessageToWXRespCallback) {
        Log.d(TAG, String.format("initialize,%d,%d,%d,%d", maxImageSize, maxImageDataSize, maxThumbImageSize, maxThumbImageDataSize));
        WXLuaWrapper self = getInstance();
        // This registration links WXApiManager.onResp to the Lua callbacks below. Without it,
        // responses reach no delegate and are only logged.
        WXApiManager.getInstance().setWXApiManagerDelegate(self);
        self.maxImageSize = maxImageSize;
        self.maxImageDataSize = maxImageDataSize;
        self.maxThumbImageSize = maxThumbImageSize;
        self.maxThumbImageDataSize = maxThumbImageDataSize;
        self.getMessageFromWXReqCallback = getMessageFromWXReqCallback;
        self.showMessageFromWXReqCallback = showMessageFromWXReqCallback;
        self.launchFromWXReqCallback = launchFromWXReqCallback;
        self.sendAuthRespCallback = sendAuthRespCallback;
        self.sendMessageToWXRespCallback = sendMessageToWXRespCallback;
        return 1;
    }

    public static int registerApp(String appId) {
        // The id registered with the SDK client is the value stored under WECHAT_APPID in
        // KodConfig. The method returns 0 when registerApp reports failure.
        String wechatAppId = KodConfig.getStringValue("WECHAT_APPID");
        Log.d(TAG, String.format("registerApp,%s", wechatAppId));
        boolean result = WXApiManager.getInstance().getApi().registerApp(wechatAppId);
        if (!result) {
            return 0;
        }
        return 1;
    }


    /**
     * Converts the SDK's boolean to 1 or 0 for Lua. WXApiRequestHandler.sendAuthReq also uses
     * this, together with isWXAppSupportApi.
     */
    public static int isWXAppInstalled() {
        Log.d(TAG, "isWXAppInstalled");
        boolean result = WXApiManager.getInstance().getApi().isWXAppInstalled();
        if (result) {
            return 1;
        }
        return 0;
    }

    public static int isWXAppSupportApi() {
        Log.d(TAG, "isWXAppSupportApi");
        boolean result = WXApiManager.getInstance().getApi().isWXAppSupportAPI();
        if (result) {
            return 1;
        }
        return 0;
    }

    public static int openWXApp() {
        Log.d(TAG, "openWXApp");
        boolean result = WXApiManager.getInstance().getApi().openWXApp();
        if (result) {
            return 1;
        }
        return 0;
    }

    /**
     * 0 means the request was not handed off, either because both app checks returned 0 or because
     * the SDK refused it. The login result arrives later in managerDidRecvAuthResponse.
     */
    public static int sendAuthReq(String scope, String state) {
        Log.d(TAG, String.format("sendAuthReq,%s,%s", scope, state));
        boolean result = WXApiRequestHandler.sendAuthReq(scope, state);
        if (!result) {
            return 0;
        }
        return 1;
    }

    public static int sendText(String text, int scene) {
        Log.d(TAG, String.format("sendText,%s,%s", text, scene));
        boolean result = WXApiRequestHandler.sendText(text, scene);
        if (!result) {
            return 0;
        }
        return 1;
    }

    public static int sendImageData(String imagePath, String tagName, String messageExt, String messageAction, String thumbImagePath, int scene) {
        Log.d(TAG, String.format("sendImageData,%s,%s,%s,%s,%s,%d", imagePath, tagName, messageExt, messageAction, thumbImagePath, scene));
        // Either load yields null when the path is empty, missing or not a known drawable, and
        // null is passed on as it is. The main image uses maxImageSize and maxImageDataSize; the
        // thumbnail uses the thumb limits.
        byte[] image = getInstance().loadLimitedImage(imagePath);
        byte[] thumbImage = getInstance().loadThumbImage(thumbImagePath);

        boolean result = WXApiRequestHandler.sendImageData(image, tagName, messageExt, messageAction, thumbImage, scene);
        if (!result) {
            return 0;
        }
        return 1;
    }

    public static int sendLinkURL(String urlString, String tagName, String title, String description, String thumbImagePath, int scene) {
        Log.d(TAG, String.format("sendLinkURL,%s,%s,%s,%s,%s,%d", urlString, tagName, title, description, thumbImagePath, scene));
        // Only the thumbnail is loaded and limited; the URL and text are sent as given.
        byte[] thumbImageData = getInstance().loadThumbImage(thumbImagePath);

        boolean result = WXApiRequestHandler.sendLinkURL(urlString, tagName, title, description, thumbImageData, scene);
        if (!result) {
            return 0;
        }
        return 1;
    }

    public static int sendMusicURL() {
        return 0;
    }

    public static int sendVideoURL() {
        return 0;
    }

    public static int sendEmotionData() {
        return 0;
    }

    public static int sendFileData() {
        return 0;
    }

    public static int sendAppContentData(String extFilePath, String extInfo, String extUrl, String title, String description,
                                         String thumbImagePath, String messageExt, String messageAction, int scene) {
        Log.d(TAG, String.format("sendAppContentData,%s,%s,%s,%s,%s,%s,%s,%s,%d",
                extFilePath, extInfo, extUrl, title, description, thumbImagePath, messageExt, messageAction, scene));

        // The extension file is decoded straight from extFilePath by BitmapFactory, without the
        // size limits applied to the thumbnail.
        byte[] thumbImage = getInstance().loadThumbImage(thumbImagePath);
        boolean result = WXApiRequestHandler.sendAppContentData(BitmapFactory.decodeFile(extFilePath),
                extInfo, extUrl, title, description, thumbImage, messageExt, messageAction, scene);
        if (!result) {
            return 0;
        }
        return 1;
    }

    @Override
    public void managerDidRecvGetMessageReq(GetMessageFromWX.Req req) {
        Log.d(TAG, "managerDidRecvGetMessageReq," + req);
        if (getInstance().getMessageFromWXReqCallback == 0) {

        }
    }

    @Override
    public void managerDidRecvShowMessageReq(ShowMessageFromWX.Req req) {
        Log.d(TAG, "managerDidRecvShowMessageReq," + req);
        if (getInstance().showMessageFromWXReqCallback == 0) {

        }
    }

    @Override
    public void managerDidRecvLaunchFromWXReq(LaunchFromWX.Req req) {
        Log.d(TAG, "managerDidRecvLaunchFromWXReq," + req);
        if (getInstance().launchFromWXReqCallback == 0) {

        }
    }

    @Override
    public void managerDidRecvMessageResponse(SendMessageToWX.Resp response) {
        Log.d(TAG, String.format("managerDidRecvMessageResponse,%d,%s", response.errCode, response.errStr));

        // Lua is called only when initialize received a nonzero handle. A null errStr is sent as
        // an empty string, so a success with no text yields {"errCode":0,"errStr":""}.
        if (getInstance().sendMessageToWXRespCallback != 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("errCode", response.errCode);
                json.put("errStr", (response.errStr != null) ? response.errStr : "");
                LuaFunctionHelper.callLuaFunctionWithString(getInstance().sendMessageToWXRespCallback, json.toString());
            } catch (JSONException e) {
                // If building the JSON throws, the callback is not called and the error is only
                // printed.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void managerDidRecvAuthResponse(SendAuth.Resp response) {
        Log.d(TAG, String.format("managerDidRecvAuthResponse,%d,%s,%s,%s",
                response.errCode, response.errStr, response.code, response.state));
        if (getInstance().sendAuthRespCallback != 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("errCode", response.errCode);
                json.put("errStr", (response.errStr != null) ? response.errStr : "");
                // code and state are put as they are. JSONObject.put with a null value removes the
                // key, so a response without a code produces JSON with no "code" entry.
                json.put("code", response.code);
                json.put("state", response.state);
                LuaFunctionHelper.callLuaFunctionWithString(getInstance().sendAuthRespCallback, json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales the bitmap so its longer side equals maxImageSize, then JPEG-encodes it and lowers
     * the quality until the data fits in maxDataSize KB. It recycles the bitmap it is given and
     * any scaled copy, so callers must not use that bitmap afterwards. A null input gives null.
     */
    public byte[] limitImage(Bitmap image, int maxImageSize, int maxDataSize) {
        if (image == null) {
            return null;
        }
        if (maxImageSize > 0) {
            int targetWidth;
            int targetHeight;
            // For 800x600 with maxImageSize 200, width wins: the target is 200 wide and
            // (200/800)*600 = 150 high. A square image takes the else branch, and an image smaller
            // than the limit is scaled up to it.
            if (image.getWidth() > image.getHeight()) {
                targetWidth = maxImageSize;
                targetHeight = (int) (((float) maxImageSize / image.getWidth()) * image.getHeight());
            } else {
                targetHeight = maxImageSize;
                targetWidth = (int) (((float) maxImageSize / image.getHeight()) * image.getWidth());
            }

            Bitmap scaledBitmap = Util.createScaledBitmap(image, targetWidth, targetHeight, Util.ScalingLogic.CROP);
            // The original is recycled only when Util returned a new bitmap, so the same object is
            // not recycled twice when the final recycle runs.
            if (scaledBitmap != image) {
                image.recycle();
            }
            image = scaledBitmap;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        if (maxDataSize > 0) {
            // lower JPEG quality in steps until the data fits in maxDataSize KB
            int minQuality = 20;
            // Quality goes 100, 90 and so on down to 20, at most eight re-encodes. With
            // maxDataSize 32 the bound is 32768 bytes; data still over it at quality 20 is
            // returned anyway.
            while (baos.toByteArray().length > maxDataSize * 1024 && quality > minQuality) {
                baos.reset();
                quality = quality - 10;
                image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
        }
        // After this, the bitmap is unusable and only the encoded bytes leave the method.
        image.recycle();

        Log.d(TAG, "limitImage:dataSize: " + baos.toByteArray().length);
        return baos.toByteArray();
    }

    public Bitmap loadImage(String path) {
        Bitmap bitmap = null;
        // A null or empty path gives null. A path starting with / or \ is read as a file and gives
        // null if the file is absent or cannot be decoded. Any other path is treated as a drawable
        // name in the entry activity's package.
        if (path != null && !path.equals("")) {
            String startChar = path.substring(0, 1);
            if (startChar.equals("/") || startChar.equals("\\")) {
                File file = new File(path);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(path);
                }
            } else {
                // a relative name is looked up as a drawable resource
                int resourceId = ApplicationContext.getEntryActivity().getResources().getIdentifier(path, "drawable", ApplicationContext.getEntryActivity().getPackageName());
                // getIdentifier returns 0 for an unknown name, which leaves bitmap null.
                if (resourceId != 0) {
                    bitmap = BitmapFactory.decodeResource(ApplicationContext.getEntryActivity().getResources(), resourceId);
                }
            }
        }

        return bitmap;
    }

    public byte[] loadLimitedImage(String path) {
        // Full images use the main size and data limits, while loadThumbImage below applies the
        // thumb limits; with zero limits, both encode at full size and quality.
        return limitImage(loadImage(path), maxImageSize, maxImageDataSize);
    }

    public byte[] loadThumbImage(String path) {
        return limitImage(loadImage(path), maxThumbImageSize, maxThumbImageDataSize);
    }

}
