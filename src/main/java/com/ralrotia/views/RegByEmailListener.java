/*
 * Click handler that switches LoginView to its email registration layout. LoginView decides what
 * that layout shows.
 */
package com.ralrotia.views;

import android.view.View;

/**
 * 显示邮箱注册视图事件，用于显示邮箱注册界面
 */
class RegByEmailListener implements View.OnClickListener {

    final LoginView loginView;

    RegByEmailListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onClick(View v) {
        loginView.showViewLayout(LoginView.ViewLayout.REG_BY_EMAIL);
    }
}
