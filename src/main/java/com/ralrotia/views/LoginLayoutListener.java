/*
 * Click handler that switches the shared LoginView to its login layout. It keeps no state of its
 * own.
 */
package com.ralrotia.views;

import android.view.View;

/**
 * 显示登录界面事件
 */
class LoginLayoutListener implements View.OnClickListener {

    final LoginView loginView;

    LoginLayoutListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onClick(View v) {
        loginView.showViewLayout(LoginView.ViewLayout.LOGIN);
    }
}
