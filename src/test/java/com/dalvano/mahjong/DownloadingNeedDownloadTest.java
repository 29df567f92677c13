/*
 * Checks that Device.downloadApk returns -1 and sends no request only when the wanted APK already
 * exists in the external apk dir. It recreates that dir when deleted and removes an old APK when a
 * different file name is requested. Of the four calls, three reach DownloadManager.
 */
package com.dalvano.mahjong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import com.dalvano.common.Device;
import java.io.File;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadingNeedDownloadTest {
    /**
     * The download is wifi-only, with callback 1 and an empty title and description.
     */
    private static int download(String url) {
        return Device.downloadApk(url, false, DownloadManager.Request.NETWORK_WIFI, 1, "", "");
    }

    @Test
    public void downloadsOnlyWhenTheWantedApkIsMissing() throws Exception {
        AppActivity a = LuaHost.start(null);
        File dir = a.getExternalFilesDir("apk");
        assertTrue(dir.delete());
        assertNotEquals(-1, download("http://127.0.0.1/1/game.apk"));
        assertTrue(dir.isDirectory());
        // The first request created no file, so the same URL is queued again.
        assertNotEquals(-1, download("http://127.0.0.1/1/game.apk"));
        File old = new File(dir, "game.apk");
        old.createNewFile();
        assertEquals(-1, download("http://127.0.0.1/1/game.apk"));
        assertNotEquals(-1, download("http://127.0.0.1/2/game2.apk"));
        assertFalse(old.exists());
        assertEquals(3, shadowOf(a.getSystemService(DownloadManager.class)).getRequestCount());
    }
}
