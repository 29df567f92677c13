/*
 * Checks GameAnalyticsLuaWrapper against the TalkingDataGA SDK, observed through its log tag.
 * Calls made before initialize are refused with an error log. After initialize each call is
 * forwarded, with account type and gender codes mapped to SDK enums and event JSON turned into a
 * parameter map.
 */
package com.dalvano.common.talkingdata;

import static com.dalvano.common.talkingdata.GameAnalyticsLuaWrapper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import java.util.List;
import org.cocos2dx.lua.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameAnalyticsLuaWrapperTest {
    /**
     * Idles the main looper so posted SDK calls run, then returns the SDK's log messages in order.
     */
    private static List<String> sdk() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("TalkingDataGA").stream().map(l -> l.msg).toList();
    }

    @Test
    public void accountAndEventsReachTheSdk() throws Exception {
        AppActivity a = LuaHost.start(null);
        setLevel(3);
        setGender(1);
        assertEquals(List.of(), sdk());
        // The two calls made before initialize are each logged as an error and never reach the
        // SDK.
        assertEquals(2, ShadowLog.getLogsForTag("GameAnalyticsManager").stream().filter(l -> l.type == Log.ERROR).count());
        assertFalse(getSDKInitComplete());
        initialize("app", "ch");
        assertTrue(getSDKInitComplete());
        setAccount("u");
        // Account type 1 maps to REGISTERED, while 2 and -1 both map to ANONYMOUS.
        setAccountType(1);
        setAccountType(2);
        setAccountType(-1);
        setLevel(3);
        // Gender 2 maps to FEMALE, while 3 and -1 both map to UNKNOW.
        setGender(2);
        setGender(3);
        setGender(-1);
        setAccountName("n");
        setAge(30);
        setGameServer("s");
        onChargeRequest("o", "iap", 6f, "CNY", 60f, "wx");
        onChargeSuccess("o");
        onReward(5f, "r");
        onPurchase("i", 2, 10f);
        onUse("i", 1);
        onBegin("m");
        onCompleted("m");
        onFailed("m", "c");
        // The JSON object {"n":3} is passed on as a map with n=3.
        onEvent("e", "{\"n\":3}");
        // onPause and onResume pass the running activity to the SDK.
        onPause();
        onResume();
        assertEquals(List.of("init,app,ch", "setAccount,u", "setAccountType,u,REGISTERED", "setAccountType,u,ANONYMOUS",
                "setAccountType,u,ANONYMOUS", "setLevel,u,3", "setGender,u,FEMALE", "setGender,u,UNKNOW", "setGender,u,UNKNOW",
                "setAccountName,u,n", "setAge,u,30", "setGameServer,u,s", "onChargeRequest,o,iap,6.0,CNY,60.0,wx",
                "onChargeSuccess,o", "onReward,5.0,r", "onPurchase,i,2,10.0", "onUse,i,1", "onBegin,m", "onCompleted,m",
                "onFailed,m,c", "onEvent,e,n=3", "onPause," + a, "onResume," + a), sdk());
    }

    @Test
    public void emptyOrMalformedEventJsonSendsNoMap() throws Exception {
        LuaHost.start(null);
        // An empty or malformed JSON string still sends the event, but with no parameter map.
        onEvent("a", "");
        onEvent("b", "{bad");
        assertEquals(List.of("onEvent,a", "onEvent,b"), sdk());
    }
}
