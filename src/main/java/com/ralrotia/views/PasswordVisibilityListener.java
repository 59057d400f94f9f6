/*
 * Toggles the password field between masked and plain text and swaps the eye icon to match. The
 * isShowPwd flag on LoginView tracks the current mode.
 */
package com.ralrotia.views;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.ralrotia.utils.Util;

/**
 * 密码可见性切换监听器
 */
class PasswordVisibilityListener implements View.OnClickListener {

    final LoginView loginView;

    PasswordVisibilityListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onClick(View v) {
        // The text is read before the transformation changes and is written back at the end.
        String str = LoginView.loginPW.getText().toString(); // 获取当前密码内容

        // isShowPwd being true means the text is visible now, so this branch masks it.
        if (loginView.isShowPwd) { // 密码可见切换为不可见
            // 设置密文显示
            LoginView.loginPW.setTransformationMethod(PasswordTransformationMethod.getInstance());
            loginView.fg_pwd_login_eye.setImageResource(Util.getIdByName("sy37_user_pwd_eye_close", "drawable", loginView.getActivity()));
        } else { // 密码不可见切换为可见
            // 设置明文显示
            LoginView.loginPW.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            loginView.fg_pwd_login_eye.setImageResource(Util.getIdByName("sy37_user_pwd_eye_open", "drawable", loginView.getActivity()));
        }
        // The flag flips only after the mode and icon are set, so both branches above read the old
        // state.
        loginView.isShowPwd = !loginView.isShowPwd; // 切换可见状态

        LoginView.loginPW.setText(str); // 重新设置密码内容
    }
}
