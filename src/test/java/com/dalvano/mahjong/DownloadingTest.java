/*
 * Follows one APK through DownloadManager. Device.downloadApk queues a request with the URL, the
 * title and a destination in the external apk dir. An unknown id reads as progress 0. The
 * DOWNLOAD_COMPLETE broadcast then sends callback 7 with an empty payload. Once the file exists,
 * isApkExist turns true and installApk starts ACTION_VIEW on it with the package-archive type.
 */
package com.dalvano.mahjong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import com.dalvano.common.Device;
import java.io.File;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadingTest {
    @Test
    public void apkDownloadCompletionAndInstall() throws Exception {
        AppActivity a = LuaHost.start(null);
        String url = "http://127.0.0.1/u/game.apk";
        File apk = new File(a.getExternalFilesDir("apk"), "game.apk");
        int id = Device.downloadApk(url, true, DownloadManager.Request.NETWORK_WIFI, 7, "T", "D");
        DownloadManager.Request r = shadowOf(a.getSystemService(DownloadManager.class)).getRequest(id);
        ShadowDownloadManager.ShadowRequest sr = shadowOf(r);
        assertEquals(Uri.parse(url), sr.getUri());
        assertEquals("T", sr.getTitle());
        assertEquals(apk.getPath(), sr.getDestination().getPath());
        // id + 1 belongs to no queued request, and such an id reads as 0 progress.
        assertEquals(0f, Device.getDownloadProgress(id + 1), 0);
        assertFalse(LuaHost.luaCalls().contains("7 "));
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The broadcast alone produces callback 7, recorded as the number and a space with no
        // payload.
        assertTrue(LuaHost.luaCalls().contains("7 "));

        assertFalse(Device.isApkExist(url));
        apk.createNewFile();
        assertTrue(Device.isApkExist(url));
        Device.installApk(url);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.fromFile(apk), i.getData());
        assertEquals("application/vnd.android.package-archive", i.getType());
    }
}
