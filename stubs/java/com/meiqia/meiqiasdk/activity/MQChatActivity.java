package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the chat SDK's chat screen (not served on Maven Central): a bare activity that
 * shows one line of text saying it is the chat screen.
 */
public class MQChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("Customer service chat");
        setContentView(textView);
    }
}
