/*
 * Collects the label, package name, version name and version code of each installed package
 * without FLAG_SYSTEM into a JSON array. It passes that array as a string to the Lua function
 * identified by appInfoCallback. The work runs on a new thread, so the call returns at once and
 * the callback fires later from that thread.
 */
package com.dalvano.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfo {
    
    public static void getAppInfo(final int appInfoCallback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject appInfo;
                JSONArray infoArray = new JSONArray();
                try {
                    PackageManager pManager = Cocos2dxActivity.getContext().getPackageManager();
                    List<PackageInfo> packages = pManager.getInstalledPackages(0);
                    for(PackageInfo packageInfo : packages) {
                        //非系统应用
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            appInfo = new JSONObject();
                            appInfo.put("AppName", packageInfo.applicationInfo.loadLabel(pManager).toString());
                            appInfo.put("PackageName", packageInfo.packageName);
                            appInfo.put("VersionName", packageInfo.versionName);
                            appInfo.put("VersionCode", packageInfo.versionCode);
                            infoArray.put(appInfo);
                        }
                    }
                } catch (Exception e) {
                    // The callback still runs after an error, with the entries gathered before it;
                    // a failure before the loop sends "[]".
                    Log.e("getAppInfo", "JSON error ==> " + e);
                }
                LuaFunctionHelper.callLuaFunctionWithString(appInfoCallback, infoArray.toString());
            }
        });
        thread.start();
    }
}
