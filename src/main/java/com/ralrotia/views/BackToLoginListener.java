/*
 * Click handler that switches the shared LoginView back to its login layout. It keeps no state of
 * its own.
 */
package com.ralrotia.views;

import android.view.View;

/**
 * 返回登录界面事件
 */
class BackToLoginListener implements View.OnClickListener {

    final LoginView loginView;

    BackToLoginListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onClick(View v) {
        loginView.showViewLayout(LoginView.ViewLayout.LOGIN);
    }
}
