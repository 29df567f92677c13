package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

/**
 * Stand-in for the chat SDK's MQConfig (not served on Maven Central): init gives each app id a
 * client id, created once and kept in SharedPreferences, and answers on the main thread.
 * No chat server is contacted.
 */
public class MQConfig {
    private static final String PREFS = "meiqia_standin";

    public static void init(Context context, String appId, final OnInitCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(appId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(400, "app id is empty");
                }
            });
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "client_id_" + appId;
        String id = sp.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, id).apply();
        }
        final String clientId = id;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(clientId);
            }
        });
    }
}
