/*
 * Click handler that switches LoginView to its phone registration layout. LoginView decides what
 * that layout shows.
 */
package com.ralrotia.views;

import android.view.View;

/**
 * 显示手机注册视图事件，用于显示手机注册界面
 */
class RegByPhoneListener implements View.OnClickListener {

    final LoginView loginView;

    RegByPhoneListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onClick(View v) {
        loginView.showViewLayout(LoginView.ViewLayout.REG_BY_PHONE_NUM);
    }
}
