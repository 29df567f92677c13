/*
 * Checks that Device's keep-screen-on switch sets FLAG_KEEP_SCREEN_ON on the running AppActivity's
 * window and reads back correctly, and that shake vibrates for 500 milliseconds.
 */
package com.dalvano.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.WindowManager;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreenTest {
    @Test
    public void keepScreenOnAndShake() throws Exception {
        AppActivity a = LuaHost.start(null);
        Device.setIsKeepScreenOn(true);
        assertTrue(Device.getIsKeepScreenOn());
        assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // After switching it off, only the getter is checked, not the window flag.
        Device.setIsKeepScreenOn(false);
        assertFalse(Device.getIsKeepScreenOn());
        Device.shake();
        assertEquals(500, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
