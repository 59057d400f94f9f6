/*
 * Fills the login form from saved account data carried in a Bundle, or clears the form on failure.
 */
package com.ralrotia.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.ralrotia.core.SQResultListener;
import com.ralrotia.utils.ZipString;

/**
 * 登录结果事件回调
 */
class LoginResultListener implements SQResultListener {

    final LoginView loginView;

    LoginResultListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        // An empty or missing ualias falls back to uname, so the alias is shown whenever one
        // exists.
        if (TextUtils.isEmpty(bundle.getString("ualias"))) {
            LoginView.loginName.setText(bundle.getString("uname"));
        } else {
            LoginView.loginName.setText(bundle.getString("ualias"));
        }
        // The stored password is decoded with ZipString before it is put into the field.
        LoginView.loginPW.setText(ZipString.zipString2Json(bundle.getString("upwd")));
        LoginView.loginName.setGravity(Gravity.CENTER_VERTICAL);
        LoginView.loginPW.setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onFailture(int code, String msg) {
        // Both fields are cleared whatever code and msg hold.
        LoginView.loginName.setText("");
        LoginView.loginPW.setText("");
    }

}
