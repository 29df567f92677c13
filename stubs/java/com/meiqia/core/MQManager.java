package com.meiqia.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the chat SDK's MQManager (not served on Maven Central): a singleton whose
 * closeMeiqiaService only marks the service closed, as there is no chat connection to close.
 */
public class MQManager {
    private static final String TAG = "MQManager";
    private static MQManager instance = null;
    private boolean serviceClosed = false;

    private MQManager() {
    }

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager();
        }
        return instance;
    }

    public void closeMeiqiaService() {
        serviceClosed = true;
        Log.d(TAG, "closeMeiqiaService");
    }
}
