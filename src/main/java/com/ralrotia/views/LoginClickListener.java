/*
 * Handles the login button. It reads the account and password from LoginView's static fields and
 * rejects empty input with a toast. Otherwise it locks the button and sends a login request whose
 * callback keeps the typed password.
 */
package com.ralrotia.views;

import android.view.View;

import com.ralrotia.utils.ViewController;

/**
 * 登录按钮点击事件，验证用户名和密码是否为空，然后发起登录请求
 */
class LoginClickListener implements View.OnClickListener {
    final LoginView loginView;

    LoginClickListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onClick(View v) {
        String username = LoginView.loginName.getText().toString(); // 获取用户名
        String password = LoginView.loginPW.getText().toString(); // 获取密码
        // Only exact empty strings are rejected, so whitespace-only input is still sent.
        if ("".equals(username) || "".equals(password)) {
            // 用户名或密码为空，显示提示信息
            ViewController.showToast(loginView.getActivity(), "请输入正确的帐号和密码");
        } else {
            // 禁止再次点击
            loginView.toLogin.setEnabled(false);
            loginView.requestManager.sdkTrackAction("5", false);
            // The button stays disabled until LoginRequestCallback re-enables it on success or on
            // error.
            loginView.requestManager.loginRequest(username, password, new LoginRequestCallback(this, password), true);
        }
    }
}
