/*
 * Checks that MagicWindow link parameters reach the Lua callback set by initialize, as JSON with
 * "result":"1" added. Also checks that a zero callback, a null map or an existing result value are
 * handled.
 */
package com.dalvano.common.magicwindow;

import static org.junit.Assert.assertEquals;

import java.util.*;
import org.cocos2dx.lua.LuaHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MWLuaWrapperTest {
    @Test
    public void launchLinkParametersReachLua() throws Exception {
        LuaHost.start("gy08://kodstart?p=x&room=5");
        MWLuaWrapper.initialize(4);
        MWLuaWrapper.registerMLinkHandlerWithKey("k");
        assertEquals(List.of("4 {\"result\":\"1\",\"p\":\"x\",\"room\":\"5\"}"), LuaHost.luaCalls());
    }

    @Test
    public void resultParameterNullMapAndNoCallback() throws Exception {
        LuaHost.start(null);
        // Callback 0 sends nothing, even with parameters present.
        MWLuaWrapper.initialize(0);
        MWLuaWrapper.onGetMLinkWithKey(Map.of("a", "b"), null, "k");
        MWLuaWrapper.initialize(4);
        // A null map sends nothing, and an existing result entry is passed as given.
        MWLuaWrapper.onGetMLinkWithKey(null, null, "k");
        MWLuaWrapper.onGetMLinkWithKey(Map.of("result", "0"), null, "k");
        assertEquals(List.of("4 {\"result\":\"0\"}"), LuaHost.luaCalls());
    }
}
