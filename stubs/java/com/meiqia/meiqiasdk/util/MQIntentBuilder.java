package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQChatActivity;

/**
 * Stand-in for the chat SDK's MQIntentBuilder (not served on Maven Central): builds an explicit
 * intent for the stand-in chat activity.
 */
public class MQIntentBuilder {
    private final Context context;

    public MQIntentBuilder(Context context) {
        this.context = context;
    }

    public Intent build() {
        return new Intent(context, MQChatActivity.class);
    }
}
