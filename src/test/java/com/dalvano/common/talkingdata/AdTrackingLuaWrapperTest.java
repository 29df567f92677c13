/*
 * Checks that each AdTrackingLuaWrapper call reaches the TalkingDataAppCpa SDK with its arguments
 * in order, observing the SDK through its log tag.
 */
package com.dalvano.common.talkingdata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.List;
import org.cocos2dx.lua.LuaHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdTrackingLuaWrapperTest {
    @Test
    public void callsReachTheSdk() throws Exception {
        LuaHost.start(null);
        AdTrackingLuaWrapper.initialize("app", "ch");
        AdTrackingLuaWrapper.onRegister("u");
        AdTrackingLuaWrapper.onLogin("u");
        AdTrackingLuaWrapper.onReceiveDeepLink("gy08://x");
        AdTrackingLuaWrapper.onPay("u", "o", 600, "wx", "f");
        // Idling the main looper first lets any calls posted to it run before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("init,app,ch", "onRegister,u", "onLogin,u", "onReceiveDeepLink,gy08://x", "onPay,u,o,600,wx,f"),
                ShadowLog.getLogsForTag("TalkingDataAppCpa").stream().map(l -> l.msg).toList());
    }
}
