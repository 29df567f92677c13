package com.dalvano.common.webview;

/**
 * Receives the X5 view init result forwarded by WebViewManager.initialize.
 */
public interface IWebViewDelegator {
    /**
     * 初始化完成
     * @param isSucceed: 是否成功
     */
    void onViewInitFinished(boolean isSucceed);
}
