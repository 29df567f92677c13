package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for the game-analytics SDK's TDGAVirtualCurrency (not served on Maven Central): charge
 * and reward events are logged at INFO level instead of being sent to the analytics server.
 */
public class TDGAVirtualCurrency {
    private static final String TAG = "TalkingDataGA";

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount,
                                       String currencyType, double virtualCurrencyAmount, String paymentType) {
        Log.i(TAG, "onChargeRequest," + orderId + "," + iapId + "," + currencyAmount + ","
                + currencyType + "," + virtualCurrencyAmount + "," + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        Log.i(TAG, "onChargeSuccess," + orderId);
    }

    public static void onReward(double virtualCurrencyAmount, String reason) {
        Log.i(TAG, "onReward," + virtualCurrencyAmount + "," + reason);
    }
}
