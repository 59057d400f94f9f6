/*
 * Forwards a registration response to LoginView.handleResponseData with a
 * RegisterResponseCallback. That callback reads regName and regPw from here.
 */
package com.ralrotia.views;

import com.ralrotia.core.RequestCallBack;
import com.ralrotia.utils.ViewController;

/**
 * 注册请求回调
 */
class RegisterRequestCallback implements RequestCallBack {
    final RegisterClickListener outer;
    final String regName;
    /**
     * This is the password as typed, and RegisterResponseCallback encodes it before saving.
     */
    final String regPw;

    RegisterRequestCallback(RegisterClickListener outer, String regName, String regPw) {
        this.outer = outer;
        this.regName = regName;
        this.regPw = regPw;
    }

    @Override
    public void onRequestSuccess(String result) {
        // 处理成功响应
        outer.loginView.handleResponseData(result, "注册异常，请重试", new RegisterResponseCallback(this));
    }

    /**
     * Only the error text is shown, as a toast.
     */
    @Override
    public void onRequestError(String errorMsg) {
        // 处理请求异常
        ViewController.showToast(outer.loginView.getActivity(), errorMsg);
    }
}
