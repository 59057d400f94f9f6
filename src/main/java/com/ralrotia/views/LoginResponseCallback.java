/*
 * Passes parsed login results back to LoginView through the two-level outer chain. Success logs in
 * with the saved password and BySQ, and an error reports the message.
 */
package com.ralrotia.views;

import com.ralrotia.widget.AbstractView;

/**
 * 登录响应回调，用于处理解析后的数据
 */
class LoginResponseCallback implements AbstractView.ResponseCallback {

    final LoginRequestCallback outer;

    LoginResponseCallback(LoginRequestCallback loginRequestCallback) {
        this.outer = loginRequestCallback;
    }

    @Override
    public void success(final String data) {
        outer.outer.loginView.handleLoginSuccess(data, outer.logPw, outer.outer.loginView.BySQ);

    }

    @Override
    public void error(int ret, String msg, String v) {
        // ret and v are ignored. The message is shown, then reported to the listener with code
        // 203.
        outer.outer.loginView.handleLoginError(msg);
        outer.outer.loginView.listener.onFailture(203, msg);
    }
}
