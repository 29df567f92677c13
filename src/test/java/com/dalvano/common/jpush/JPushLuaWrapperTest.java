/*
 * Drives JPushLuaWrapper as Lua would and checks its effects. These are the push state kept in the
 * jpush_standin preferences, notifications cleared through NotificationManager, and results and
 * incoming broadcasts passed to the Lua callbacks given to setCallback. Tags and week days arrive
 * as JSON strings. The second test covers the "nil", empty and malformed forms.
 */
package com.dalvano.common.jpush;

import static com.dalvano.common.jpush.JPushLuaWrapper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import cn.jpush.android.api.JPushInterface;
import java.util.*;
import org.cocos2dx.lua.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class JPushLuaWrapperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("jpush_standin", 0);

    /**
     * Sends a broadcast limited to this package with one extra, then runs the main looper so
     * receivers handle it before the asserts.
     */
    private void push(String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("msg", "hi"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushStateAndBroadcastsReachLua() throws Exception {
        LuaHost.start(null);
        JPushLuaWrapper.initialize();
        // Callback 1 gets alias and tag results and callback 2 gets push broadcasts, as the Lua
        // calls checked at the end show.
        setCallback(1, 2);
        assertTrue(isInitialized());
        assertEquals(32, getRegistrationID().length());
        assertTrue(getConnectionState());
        stopPush();
        assertTrue(isPushStopped());
        assertFalse(getConnectionState());
        resumePush();
        assertFalse(isPushStopped());
        // A tag containing a space is dropped.
        assertEquals("[\"ok\"]", filterValidTags("[\"ok\",\"no way\"]"));
        setAliasAndTags("me", "[\"vip\",\"no way\"]");
        setPushTime("[1,2]", 8, 22);
        setSilenceTime(23, 0, 7, 30);
        setLatestNotificationNumber(5);
        Map<String, ?> state = new TreeMap<>(prefs.getAll());
        // The registration id is a random 32-character value, so it is left out of the comparison.
        state.remove("registration_id");
        // Week days 1,2 and hours 8 to 22 come from setPushTime; silence from 23:00 to 7:30 comes
        // from setSilenceTime.
        assertEquals("{alias=me, connected=true, crash_handler=false, latest_notification_number=5, push_end_hour=22,"
                + " push_start_hour=8, push_stopped=false, push_week_days=1,2, silence_end_hour=7, silence_end_minute=30,"
                + " silence_start_hour=23, silence_start_minute=0, tags=[vip]}", state.toString());

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        nm.notify(1, new Notification());
        nm.notify(2, new Notification());
        clearNotificationById(2);
        assertNull(shadowOf(nm).getNotification(2));
        assertEquals(1, shadowOf(nm).size());
        clearAllNotifications();
        assertEquals(0, shadowOf(nm).size());

        push(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // A received message only goes to Lua; an opened notification also starts AppActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED);
        assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(List.of("1 {\"code\":0,\"alias\":\"me\",\"tags\":[\"vip\"]}",
                "2 {\"type\":\"" + JPushInterface.ACTION_MESSAGE_RECEIVED + "\",\"values\":{\"msg\":\"hi\"}}",
                "2 {\"type\":\"" + JPushInterface.ACTION_NOTIFICATION_OPENED + "\",\"values\":{\"msg\":\"hi\"}}"),
                LuaHost.luaCalls());
    }

    @Test
    public void nilEmptyAndJsonStringsFromLua() throws Exception {
        LuaHost.start(null);
        setCallback(1, 0);
        // "nil" means no alias or tags, and the result carries only the code.
        setAliasAndTags("nil", "nil");
        setAliasAndTags("a", "");
        // Malformed tag JSON sends nothing to Lua.
        setAliasAndTags("b", "[");
        assertEquals(List.of("1 {\"code\":0}", "1 {\"code\":0,\"alias\":\"a\",\"tags\":[]}"), LuaHost.luaCalls());
        // Empty input gives [], while malformed JSON gives an empty string.
        assertEquals("[]", filterValidTags(""));
        assertEquals("", filterValidTags("["));

        // "nil" stores every day as "all", "" stores no days, and fractional days are rounded, 2.6
        // to 3.
        setPushTime("nil", 8, 22);
        assertEquals("all", prefs.getString("push_week_days", null));
        setPushTime("", 8, 22);
        assertEquals("", prefs.getString("push_week_days", null));
        setPushTime("[2.6,5]", 8, 22);
        assertEquals("3,5", prefs.getString("push_week_days", null));
        // Malformed week days change nothing, so the start hour stays 8 instead of 9.
        setPushTime("[x", 9, 22);
        assertEquals(8, prefs.getInt("push_start_hour", 0));
    }
}
