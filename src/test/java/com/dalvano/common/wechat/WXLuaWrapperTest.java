/*
 * Checks the WeChat bridge under Robolectric. With a fake WeChat package installed, each
 * Lua-facing call returns 1 and starts an Intent to com.tencent.mm whose extras carry the request.
 * Responses passed to WXEntryActivity come back as Lua calls. Without WeChat every call returns 0
 * and nothing is started. The last two tests call limitImage and loadImage directly on the
 * singleton.
 */
package com.dalvano.common.wechat;

import static android.graphics.Bitmap.Config.ARGB_8888;
import static com.dalvano.common.wechat.WXLuaWrapper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.content.pm.PackageInfo;
import android.graphics.*;
import android.os.Bundle;
import com.nbigame.mahjong.gy08.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.*;
import java.io.*;
import java.util.*;
import org.cocos2dx.lua.LuaHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class WXLuaWrapperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a blank w×h PNG named after its width into the cache dir and returns its path. Two
     * images of the same width therefore share one file.
     */
    private String png(int w, int h) throws IOException {
        File file = new File(app.getCacheDir(), w + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static Bitmap decode(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Returns the byte size of the bitmap's JPEG encoding at the given quality. Tests use it as
     * the exact length expected from limitImage.
     */
    private static int jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.size();
    }

    /**
     * Takes the next started Intent and checks that it targets WeChat with the registered app id.
     * Taking it off the queue means each later call to this helper sees only its own request.
     */
    private Bundle sentToWeChat() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getPackage());
        assertEquals("wx0000000000000000", intent.getStringExtra("wx_appId"));
        return intent.getExtras();
    }

    @Test
    public void requestsGoToWeChatAndResponsesReachLua() throws Exception {
        LuaHost.start(null);
        // WeChat counts as installed and launchable only after three things are registered: the
        // package, its LauncherUI activity, and a MAIN/LAUNCHER filter. openWXApp is then expected
        // to start exactly that component.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        pm.installPackage(wx);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, main);

        assertEquals(1, initialize(100, 32, 40, 8, 1, 2, 3, 4, 5));
        assertEquals(1, registerApp("wx0000000000000000"));
        assertEquals(1, isWXAppInstalled());
        assertEquals(1, isWXAppSupportApi());
        assertEquals(1, openWXApp());
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
        String image = png(400, 200);
        assertEquals(1, sendAuthReq("snsapi_userinfo", "st"));
        assertEquals("st", sentToWeChat().getString("wx_state"));
        assertEquals(1, sendText("hi", 1));
        assertEquals("hi", sentToWeChat().getString("wx_text"));
        // From the 400×200 PNG, the image data comes back 100 wide and the thumbnail 40 wide.
        // These match the first and third arguments given to initialize.
        assertEquals(1, sendImageData(image, "t", "e", "a", image, 0));
        Bundle sent = sentToWeChat();
        assertEquals(100, decode(sent.getByteArray("wx_imageData")).getWidth());
        assertEquals(40, decode(sent.getByteArray("wx_thumbData")).getWidth());
        assertEquals(1, sendLinkURL("http://x.cn", "t", "title", "d", "icon", 0));
        assertEquals("http://x.cn", sentToWeChat().getString("wx_webpageUrl"));
        assertEquals(1, sendAppContentData(image, "info", "http://x.cn", "title", "d", "icon", "e", "a", 0));
        sent = sentToWeChat();
        assertEquals("info", sent.getString("wx_extInfo"));
        // The app-content file data is the file itself, not a scaled copy, so it decodes 400 wide.
        assertEquals(400, decode(sent.getByteArray("wx_fileData")).getWidth());

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "c0de";
        auth.state = "st";
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = -2;
        // Each response is written into Bundle extras and WXEntryActivity is created with them.
        // The auth response is expected as callback 4 with its code and state. The share response
        // is expected as callback 5 with errCode -2.
        for (BaseResp resp : new BaseResp[] {auth, share}) {
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).create();
        }
        assertEquals(List.of("4 {\"errCode\":0,\"errStr\":\"\",\"code\":\"c0de\",\"state\":\"st\"}",
                "5 {\"errCode\":-2,\"errStr\":\"\"}"), LuaHost.luaCalls());
    }

    @Test
    public void withoutWeChatEveryCallAnswersZero() throws Exception {
        LuaHost.start(null);
        // new int[6] is six zeros. Without the WeChat package, every call answers 0, registerApp
        // included.
        assertArrayEquals(new int[6], new int[] {registerApp("wx"), isWXAppInstalled(),
                isWXAppSupportApi(), openWXApp(), sendAuthReq("snsapi_userinfo", "s"),
                sendText("hi", 0)});
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void limitImageScalesLongerSideAndLowersJpegQuality() throws Exception {
        WXLuaWrapper wrapper = getInstance();
        // The second argument caps the longer side. 1000×500 becomes 200×100, and 300×600 becomes
        // 100×200, so the aspect ratio is kept.
        Bitmap wide = decode(wrapper.limitImage(Bitmap.createBitmap(1000, 500, ARGB_8888), 200, 100));
        assertEquals(List.of(200, 100), List.of(wide.getWidth(), wide.getHeight()));
        Bitmap tall = decode(wrapper.limitImage(Bitmap.createBitmap(300, 600, ARGB_8888), 200, 100));
        assertEquals(List.of(100, 200), List.of(tall.getWidth(), tall.getHeight()));

        // Seeded random pixels compress poorly, which makes the JPEG size depend clearly on
        // quality and stay the same across runs.
        int[] pixels = new Random(1).ints(200 * 200).toArray();
        Bitmap noise = Bitmap.createBitmap(pixels, 200, 200, ARGB_8888);
        // A side of 0 leaves the 200×200 noise unscaled. The limit is the quality-50 size in KB
        // plus one. For example, 30,000 bytes gives 30000/1024 = 29, plus 1 = 30 KB, or 30,720
        // bytes, just above it. The result equals the quality-50 encoding. A limit of 0 keeps
        // quality 100, and a 1 KB limit the noise cannot meet ends at quality 20.
        int limit = jpeg(noise, 50) / 1024 + 1;
        assertEquals(jpeg(noise, 50), wrapper.limitImage(noise.copy(ARGB_8888, false), 0, limit).length);
        assertEquals(jpeg(noise, 100), wrapper.limitImage(noise.copy(ARGB_8888, false), 0, 0).length);
        assertEquals(jpeg(noise, 20), wrapper.limitImage(noise, 0, 1).length);
    }

    @Test
    public void loadImageFromFileOrDrawableName() throws Exception {
        LuaHost.start(null);
        WXLuaWrapper wrapper = getInstance();
        // loadImage accepts a file path or a drawable name. A real PNG decodes at its own width
        // and "icon" resolves as a resource. A missing file or an unknown name gives null.
        assertEquals(30, wrapper.loadImage(png(30, 20)).getWidth());
        assertNotNull(wrapper.loadImage("icon"));
        assertNull(wrapper.loadImage("/no/such.png"));
        assertNull(wrapper.loadImage("nosuch"));
    }
}
