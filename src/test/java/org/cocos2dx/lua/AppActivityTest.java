package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.dalvano.common.Device;
import com.dalvano.common.KodStartup;
import com.dalvano.common.jpush.JPushLuaWrapper;
import com.dalvano.common.wechat.WXApiManager;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startsServicesAndStopsOnDestroy() throws Exception {
        // The %20 in the link must come back as a space.
        AppActivity a = LuaHost.start("gy08://kodstart?p=a%20b");
        assertEquals("a b", KodStartup.getParameter());
        assertNotNull(WXApiManager.getInstance().getApi());
        assertTrue(JPushLuaWrapper.isInitialized());
        // MagicWindowSDK is the tag the MLink stub logs under, so any entry there shows the
        // deep-link calls were made.
        assertFalse(ShadowLog.getLogsForTag("MagicWindowSDK").isEmpty());
        assertTrue(new File(a.getFilesDir(), "KODCACHELOG/" + a.getPackageName() + "/KodGame.Log").exists());
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                a.getWindow().getDecorView().getSystemUiVisibility());
        Device.getBatteryLevel();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        assertTrue(shadowOf(a.getApplication()).hasReceiverForIntent(battery));
        a.onDestroy();
        assertFalse(shadowOf(a.getApplication()).hasReceiverForIntent(battery));
    }
}
