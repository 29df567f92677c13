/*
 * Owns one location client, created with the entry activity, and passes listener, option, start
 * and stop calls to it unchanged. getInstance creates it lazily. In this document it is first
 * reached from a UI-thread runnable, which meets the main-thread check made at construction.
 */
package com.dalvano.common.amap;

import android.os.Looper;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dalvano.common.ApplicationContext;

public class AMapApiManager {
    private static String                           TAG = "AMapApiManager";
    private static AMapApiManager           instance = null;
    private AMapLocationClient          locationClient = null;

    /**
     * The result of checkThread is not used, so off the main thread construction still goes ahead
     * after the error log.
     */
    public AMapApiManager() {
        checkThread("initialize");
        locationClient = new AMapLocationClient(ApplicationContext.getEntryActivity());
    }

    private static boolean checkThread(String desc) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            Log.e(TAG, "call in other thread," + desc);
            return false;
        }

        return true;
    }

    public static AMapApiManager getInstance() {
        if (instance == null) {
            instance = new AMapApiManager();
        }
        return instance;
    }

    public void setLocationListener(AMapLocationListener listener) {
        locationClient.setLocationListener(listener);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        locationClient.setLocationOption(option);
    }

    public void startLocation() {
        locationClient.startLocation();
    }

    public void stopLocation() {
        locationClient.stopLocation();
    }
}
