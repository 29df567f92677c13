/*
 * Bridges Lua script calls to the location client held by AMapApiManager and reports each fix back
 * to Lua as a JSON string. Lua first registers a callback id with setCallback and fills the shared
 * option with setLocationOption. startLocation then moves to the UI thread, registers this
 * singleton as the listener, applies the option and starts the client. Fixes arrive in
 * onLocationChanged, which moves to the GL thread before building the JSON and calling the Lua
 * callback. The static coordinate helpers use none of that state.
 */
package com.dalvano.common.amap;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.dalvano.common.ApplicationContext;
import com.dalvano.common.LuaFunctionHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AMapLuaWrapper implements  AMapLocationListener {
    private static String       TAG = "AMapLuaWrapper";
    private static AMapLuaWrapper instance = null;

    /**
     * One option object is reused across calls, so settings made by setLocationOption persist
     * until they are overwritten; startLocation replaces only the once-location flag.
     */
    private final AMapLocationClientOption option = new AMapLocationClientOption();
    /**
     * Holds the id given to setCallback; it is read on the GL thread each time a fix is delivered.
     */
    private int                             getLocationCallback = 0;
    /**
     * Coordinate type passed to AMapLocation.toStr; it starts at 1, and 0 makes the toStr field an
     * empty string.
     */
    private int                             aMapLocation2StrType = 1;

    public static AMapLuaWrapper getInstance() {
        if (instance == null) {
            instance = new AMapLuaWrapper();
        }
        return instance;
    }
    
    public static void setCallback(int cb) {
        Log.d(TAG, String.format("setCallback,%d", cb));
        AMapLuaWrapper.getInstance().getLocationCallback = cb;
    }

    /**
     * Numeric arguments arrive as floats and are truncated by the int casts: interval 2000.9
     * becomes 2000, and locationMode 1.7 selects index 1. locationMode and locationProtocol index
     * their enums in declaration order, so an out-of-range value throws
     * ArrayIndexOutOfBoundsException before the later settings are applied.
     */
    public static void setLocationOption(
        boolean mockEnable, float interval, boolean onceLocation,
        boolean wifiScan, float locationMode, float locationProtocol, boolean killProcess, boolean gpsFirst,
        float httpTimeOut, boolean locationCacheEnable, boolean onceLocationLatest, boolean sensorEnable,
        float aMapLocation2StrType
    ) {
        Log.d(TAG, String.format("setLocationOption,%b,%f,%b,%b,%f,%f,%b,%b,%f,%b,%b,%b,%f", 
            mockEnable, interval, onceLocation,
            wifiScan, locationMode, locationProtocol, killProcess, gpsFirst,
            httpTimeOut, locationCacheEnable, onceLocationLatest, sensorEnable,
            aMapLocation2StrType
        ));

        AMapLocationClientOption option = AMapLuaWrapper.getInstance().option;
        option.setMockEnable(mockEnable);
        option.setInterval((int)interval);
        option.setOnceLocation(onceLocation);
        // Address lookup is always switched on, whatever the caller passes.
        option.setNeedAddress(true);
        option.setWifiScan(wifiScan);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.values()[(int)locationMode]);
        // This setter is static, so the protocol applies to the class as a whole rather than to
        // this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.values()[(int)locationProtocol]);
        option.setKillProcess(killProcess);
        option.setGpsFirst(gpsFirst);
        option.setHttpTimeOut((int)httpTimeOut);
        option.setLocationCacheEnable(locationCacheEnable);
        option.setOnceLocationLatest(onceLocationLatest);
        option.setSensorEnable(sensorEnable);

        // Stored for onLocationChanged, which copies it when a fix arrives.
        getInstance().aMapLocation2StrType = (int)aMapLocation2StrType;
    }

    public static void startLocation(boolean onceLocation) {
        Log.d(TAG, "startLocation");

        Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        // Client work runs on the UI thread, which is also where AMapApiManager is first
        // constructed and passes its main-thread check.
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                Log.d(TAG, "do startLocation");

                // The listener and option are set before the client starts, so the first fix
                // reaches this wrapper with the current settings.
                AMapApiManager.getInstance().setLocationListener(getInstance());

                // Overrides the once-location flag stored by setLocationOption with this call's
                // argument.
                getInstance().option.setOnceLocation(onceLocation);
                AMapApiManager.getInstance().setLocationOption(getInstance().option);

                AMapApiManager.getInstance().startLocation();
            }
        });
    }

    public static void stopLocation() {
        Log.d(TAG, "startLocation");

        Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                AMapApiManager.getInstance().stopLocation();
            }
        });
    }

    
    @Override public void onLocationChanged(final AMapLocation location) {
        Log.d(TAG, "onLocationChanged");
        // Copied into a final local so the GL-thread runnable uses the type in effect when the fix
        // arrived, even if setLocationOption changes it before the runnable runs.
        final int aMapLocationStrCoordType = aMapLocation2StrType;

        Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        // Delivery is posted to the GL thread, so the JSON is built and the Lua callback runs
        // there rather than on the thread that reported the fix; a null location produces no
        // callback.
        activity.runOnGLThread(new Runnable() {
            @Override public void run() {
                Log.d(TAG, "do onLocationChanged");

                if (location != null) {
                    // 封装数据，以json字符串方式传递给Lua。
                    JSONObject jsonObj = new JSONObject();
                    try {
                        // 返回20多个数据，应该够用了。
                        jsonObj.put("accuracy", location.getAccuracy());
                        jsonObj.put("adCode", location.getAdCode());
                        jsonObj.put("address", location.getAddress());
                        jsonObj.put("altitude", location.getAltitude());
                        jsonObj.put("aoiName", location.getAoiName());
                        jsonObj.put("bearing", location.getBearing());
                        jsonObj.put("buildingId", location.getBuildingId());
                        jsonObj.put("city", location.getCity());
                        jsonObj.put("cityCode", location.getCityCode());
                        jsonObj.put("country", location.getCountry());
                        jsonObj.put("description", location.getDescription());
                        jsonObj.put("district", location.getDistrict());
                        jsonObj.put("errorCode", location.getErrorCode());
                        jsonObj.put("errorInfo", location.getErrorInfo());
                        jsonObj.put("floor", location.getFloor());
                        jsonObj.put("gpsAccuracyStatus", location.getGpsAccuracyStatus());
                        jsonObj.put("latitude", location.getLatitude());
                        jsonObj.put("locationDetail", location.getLocationDetail());
                        jsonObj.put("locationType", location.getLocationType());
                        jsonObj.put("longitude", location.getLongitude());
                        jsonObj.put("poiName", location.getPoiName());
                        jsonObj.put("provider", location.getProvider());
                        jsonObj.put("province", location.getProvince());
                        jsonObj.put("satellites", location.getSatellites());
                        jsonObj.put("speed", location.getSpeed());
                        jsonObj.put("street", location.getStreet());
                        jsonObj.put("streetNum", location.getStreetNum());
                        
                        // With type 0 the key is still present but holds an empty string, and
                        // toStr is not called.
                        jsonObj.put(
                            "toStr",
                            aMapLocationStrCoordType == 0 ? "" : 
                                location.toStr(aMapLocationStrCoordType)
                        );
                        
                        // Reached only if every put succeeded; a JSONException skips the callback
                        // and only prints the stack trace.
                        LuaFunctionHelper.callLuaFunctionWithString(getLocationCallback, jsonObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        Log.d(TAG, String.format("isAMapDataAvailable,%f,%f", latitude ,longitude));
        
       return CoordinateConverter.isAMapDataAvailable(latitude ,longitude);
    }

    public static float calculateLineDistance(double fromLat, double fromLon, double toLat, double toLon) {
        Log.d(TAG, String.format("isAMapDataAvailable,%f,%f,%f,%f", fromLat ,fromLon, toLat ,toLon));

        // Both points are wrapped as DPoint in latitude, longitude order, and the library's
        // distance is returned unchanged.
        return CoordinateConverter.calculateLineDistance(
            new DPoint(fromLat, fromLon),
            new DPoint(toLat, toLon)
        );
    }

    /**
     * coordType indexes CoordinateConverter.CoordType in declaration order. Any exception,
     * including an out-of-range index or a failed conversion, is printed and leaves the object
     * empty, so the caller receives {} instead of latitude and longitude.
     */
    public static String convertCoordinate(double lat, double lon, int coordType) {
        JSONObject jsonObj = new JSONObject();
        CoordinateConverter converter = new CoordinateConverter(ApplicationContext.getEntryActivity());
        try {
            converter.coord(new DPoint(lat, lon));
            converter.from(CoordinateConverter.CoordType.values()[coordType]);
            DPoint coordinate = converter.convert();

            jsonObj.put("latitude", coordinate.getLatitude());
            jsonObj.put("longitude", coordinate.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }
}
