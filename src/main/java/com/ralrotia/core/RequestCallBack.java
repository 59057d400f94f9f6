/*
 * Callback pair for one request: raw response body on success, display text on error.
 */
package com.ralrotia.core;

/**
 * 网络请求回调: onRequestSuccess 收到原始响应体, onRequestError 收到可直接显示的提示
 */
public interface RequestCallBack {
    void onRequestSuccess(String data);

    void onRequestError(String msg);
}
