/*
 * Contract for an object that handles a broadcast context and intent.
 */
package com.dalvano.common.jpush;

import android.content.Context;
import android.content.Intent;

public interface IJPushReceiver {
    public void onReceive(Context context, Intent intent);
}
