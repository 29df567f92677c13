/*
 * Checks the Lua-facing AMap wrapper. After options are set and location starts, a fix injected
 * through LuaHost.gps must reach the Lua callback as JSON. setLocationOption must throw for an
 * out-of-range argument, and the geo helpers must answer coverage, distance and
 * coordinate-conversion queries.
 */
package com.dalvano.common.amap;

import static org.junit.Assert.*;

import com.amap.api.location.AMapLocationClientOption;
import java.lang.reflect.Field;
import java.util.List;
import org.cocos2dx.lua.LuaHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AMapLuaWrapperTest {
    @Test
    public void gpsFixReachesLua() throws Exception {
        LuaHost.start(null);
        AMapLuaWrapper.setCallback(5);
        AMapLuaWrapper.setLocationOption(false, 2000, false, false, 1, 0, false, true, 30000, false, false, false, 0);
        AMapLuaWrapper.startLocation(true);
        // The fix comes in as 26.58, 106.71, but Lua is given about 26.5765, the same latitude
        // convertCoordinate gives for type 6 below.
        LuaHost.gps(26.58, 106.71);
        // The fix arrives asynchronously; up to 100 steps of 100 ms run until Lua is called.
        for (int i = 0; i < 100 && LuaHost.luaCalls().isEmpty(); i++) {
            LuaHost.run(100);
        }
        List<String> calls = LuaHost.luaCalls();
        assertTrue(calls.get(0).startsWith("5 "));
        JSONObject fix = new JSONObject(calls.get(0).substring(2));
        assertEquals(0, fix.getInt("errorCode"));
        assertEquals("gps", fix.getString("provider"));
        assertEquals(26.5765, fix.getDouble("latitude"), 1e-3);
        assertEquals("", fix.getString("toStr"));
        // The private option field is read by reflection to confirm that the address request is
        // on.
        Field option = AMapLuaWrapper.class.getDeclaredField("option");
        option.setAccessible(true);
        assertTrue(((AMapLocationClientOption) option.get(AMapLuaWrapper.getInstance())).isNeedAddress());
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void modeOutOfRangeThrows() {
        // This runs without LuaHost.start, so the exception comes from the argument handling
        // alone.
        AMapLuaWrapper.setLocationOption(false, 2000, false, false, 3, 0, false, true, 30000, false, false, false, 1);
    }

    @Test
    public void geoHelpers() throws Exception {
        LuaHost.start(null);
        assertTrue(AMapLuaWrapper.isAMapDataAvailable(39.9, 116.4));
        // Beijing lies inside the covered area and Paris outside it.
        assertFalse(AMapLuaWrapper.isAMapDataAvailable(48.86, 2.35));
        // A tenth of a degree of longitude at 39.9 degrees north is about 0.1 * 111.3 km * cos
        // 39.9 = 8.54 km; 50 m tolerance.
        assertEquals(8540, AMapLuaWrapper.calculateLineDistance(39.9, 116.4, 39.9, 116.5), 50);
        JSONObject p = new JSONObject(AMapLuaWrapper.convertCoordinate(26.58, 106.71, 6));
        assertEquals(26.5765, p.getDouble("latitude"), 1e-3);
        assertEquals(106.7138, p.getDouble("longitude"), 1e-3);
        // Type 7 is not converted and gives an empty JSON object.
        assertEquals("{}", AMapLuaWrapper.convertCoordinate(26.58, 106.71, 7));
    }
}
