package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for the game-analytics SDK's TDGAItem (not served on Maven Central): item events are
 * logged at INFO level instead of being sent to the analytics server.
 */
public class TDGAItem {
    private static final String TAG = "TalkingDataGA";

    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        Log.i(TAG, "onPurchase," + item + "," + itemNumber + "," + priceInVirtualCurrency);
    }

    public static void onUse(String item, int itemNumber) {
        Log.i(TAG, "onUse," + item + "," + itemNumber);
    }
}
