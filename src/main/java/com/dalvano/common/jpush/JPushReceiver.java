package com.dalvano.common.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Declared in the manifest for the push SDK's broadcasts; hands each one to the receiver stored in
 * JPushManager, when one is set.
 */
public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IJPushReceiver receiver = JPushManager.getInstance().getJPushReceiver();
        if (receiver != null) {
            receiver.onReceive(context, intent);
        }
    }
}
