package com.meiqia.core.callback;

/**
 * Stand-in for the chat SDK's OnInitCallback (not served on Maven Central): outcome of
 * MQConfig.init.
 */
public interface OnInitCallback {
    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
