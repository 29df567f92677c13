/*
 * Carries MagicWindow deep links to a Lua function. Lua first calls initialize to store a callback
 * handle in the singleton, then calls registerMLinkHandlerWithKey, which hands the key to
 * MWApiManager. When a link arrives, MWApiManager calls onGetMLinkWithKey, which flattens the link
 * parameters into a JSON string and passes it to the stored handle.
 */
package com.dalvano.common.magicwindow;

import android.net.Uri;

import com.dalvano.common.LuaFunctionHelper;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MWLuaWrapper {
    private static MWLuaWrapper instance = null;

    private MWLuaWrapper() {
    }

    public static MWLuaWrapper getInstance() {
        if (null == instance)
        {
            synchronized(MWLuaWrapper.class)
            {
                if (null == instance)
                    instance = new MWLuaWrapper();
            }
        }

        return instance;
    }

    /**
     * Lua callback handle; 0 means none is set, and links arriving while it is 0 are dropped.
     */
    private int mlinkCallback = 0;

    /**
     * Replaces any earlier handle, so only the latest Lua function receives links.
     */
    public static void initialize(final int mlinkCallback) {
        MWLuaWrapper wrapper = getInstance();
        wrapper.mlinkCallback = mlinkCallback;
    }

    public static void registerMLinkHandlerWithKey(String key) {
        MWApiManager.getInstance().registerMLinkHandlerWithKey(key);
    }

    /**
     * With a null map nothing is sent, and uri and key never go into the JSON.
     */
    public static void onGetMLinkWithKey(Map<String, String> paramMap, Uri uri, final String key) {
        if(paramMap != null) {
            JSONObject jsonObj = new JSONObject();
            try {
                // Example: parameters {id=7, page=shop} give
                // {"result":"1","id":"7","page":"shop"}, with key order not fixed. A parameter
                // named result would overwrite this marker, because put replaces an existing key.
                jsonObj.put("result", "1");
                Set<String> keys = paramMap.keySet();
                for (String paramKey : keys) {
                    String paramValue = paramMap.get(paramKey);
                    // JSONObject.put removes the key when the value is null, so parameters with
                    // null values are left out.
                    jsonObj.put(paramKey, paramValue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The handle is read at delivery time, so a later initialize redirects links that
            // arrive afterwards.
            if (getInstance().mlinkCallback != 0) {
                LuaFunctionHelper.callLuaFunctionWithString(getInstance().mlinkCallback, jsonObj.toString());
            }
        }
    }
}
