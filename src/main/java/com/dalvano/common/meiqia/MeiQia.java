/*
 * Connects Lua to the Meiqia customer-service SDK. initialize stores a Lua callback handle in the
 * singleton. registerApp initialises MQConfig with the app id and, on either outcome, sends that
 * handle a JSON string with result, clientId and error. openMeiQia starts the SDK's chat activity
 * on the UI thread, and destroyMeChatServer closes the SDK service through MQManager. Each entry
 * point is static and reaches state only through sharedManager().
 */
package com.dalvano.common.meiqia;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalvano.common.ApplicationContext;
import com.dalvano.common.LuaFunctionHelper;
import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MeiQia {
    private static final String TAG = "MeiQia";

    /**
     * Lua handle for the registerApp result; it stays 0 until initialize sets it.
     */
    private int onRegisterAppCallback = 0;

    private static MeiQia instance = null;
    /**
     * Double-checked creation: the inner null check stops two threads that both saw null from
     * building two instances.
     */
    static public MeiQia sharedManager() {
        if (null == instance)
        {
            synchronized(MeiQia.class)
            {
                if (null == instance)
                    instance = new MeiQia();
            }
        }

        return instance;
    }

    /**
     * Should run before registerApp completes, because the completion callbacks read the handle at
     * that moment through sharedManager().
     */
    static public void initialize(final int onRegisterAppCallback, final int setCloseSessionCallback) {
        Log.d(TAG, String.format("initialize,%d,%d", onRegisterAppCallback, setCloseSessionCallback));
        MeiQia mq = MeiQia.sharedManager();
        mq.onRegisterAppCallback = onRegisterAppCallback;
    }


    static public void registerApp(final String appId)
    {
        Log.d(TAG, String.format("registerApp,%s", appId));
        // Init runs against the entry activity, and registerApp returns before completion. The
        // outcome arrives later through exactly one of the two callbacks below.
        MQConfig.init(ApplicationContext.getEntryActivity(), appId, new OnInitCallback() {

            @Override
            public void onFailure(int code, String message) {
                Log.d(TAG, String.format("registerApp completion,%d,%s", code, message));
                // Failure and success send the same three keys, so Lua parses a single shape. Here
                // result is false, clientId is an empty string and error carries the SDK's
                // message.
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("result", false);
                    jsonObj.put("clientId", "");
                    jsonObj.put("error", message);
                    LuaFunctionHelper.callLuaFunctionWithString(MeiQia.sharedManager().onRegisterAppCallback, jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String clientId) {
                Log.d(TAG, String.format("registerApp completion,%s", clientId));
                // Success example: clientId abc gives {"result":true,"clientId":"abc","error":""}.
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("result", true);
                    jsonObj.put("clientId", clientId);
                    jsonObj.put("error", "");
                    LuaFunctionHelper.callLuaFunctionWithString(MeiQia.sharedManager().onRegisterAppCallback, jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    static public void openMeiQia() {
        Log.d(TAG, "openMeiQia");
        // The Cocos context is cast to Cocos2dxActivity only to reach runOnUiThread. If getContext
        // returns anything else, the cast throws in the caller's thread.
        final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        // Called off the UI thread, openMeiQia returns before the chat screen starts.
        activity.runOnUiThread(new Runnable() {
            public void run(){
                Log.d(TAG, "do openMeiQia");
                // The intent is built from and started by the entry activity, not the Cocos
                // activity used for posting.
                Context context = ApplicationContext.getEntryActivity();
                Intent intent = new MQIntentBuilder(context).build();
                context.startActivity(intent);
            }
        });
    }

    static public void closeMeiqiaService() {
        Log.d(TAG, "closeMeiqiaService");
    }

    static public void destroyMeChatServer() {
        // Closes the service through the MQManager bound to the entry activity.
        MQManager.getInstance(ApplicationContext.getEntryActivity()).closeMeiqiaService();
    }

    static public void openMeiqiaService() {
        Log.d(TAG, "openMeiqiaService");
    }
}
