/*
 * After a successful registration, saves the account, its ZipString-encoded password and an empty
 * alias. It then either shows a RegSuccessDialog or logs in directly and requests the user config
 * through UserConfigCallback. Errors are passed to LoginView, and ret -1 also calls
 * setAccount(true).
 */
package com.ralrotia.views;

import com.ralrotia.utils.LogUtil;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.ZipString;
import com.ralrotia.widget.AbstractView;

/**
 * 注册响应回调
 */
class RegisterResponseCallback implements AbstractView.ResponseCallback {
    final RegisterRequestCallback outer;

    RegisterResponseCallback(RegisterRequestCallback outer) {
        this.outer = outer;
    }

    @Override
    public void success(final String body) {
        // Saving happens before either branch below runs.
        Util.setUsername(outer.outer.loginView.getActivity(), outer.regName); // 保存用户名

        // 保存新注册的密码
        Util.setPassword(outer.outer.loginView.getActivity(), ZipString.json2ZipString(outer.regPw));

        Util.setAccountAlias(outer.outer.loginView.getActivity(), ""); // 保存别名（空字符串）

        // 如果用户名与自动登录的用户名相同，并且自动登录状态启用，则显示成功对话框
        if (outer.regName.equals(Util.getAutoName(outer.outer.loginView.getActivity()))
                && "1".equals(Util.getAutoState(outer.outer.loginView.getActivity()))) {
            RegSuccessDialog regSuccessDialog = new RegSuccessDialog(outer.outer.loginView.getActivity(), outer.regName, outer.regPw).builder();
            regSuccessDialog.LoginControl(outer.outer.loginView.listener, body); // 设置登录控制
            regSuccessDialog.show(); // 显示对话框
            // The new dialog takes over the login result through LoginControl, and the current
            // dialog is closed only after it is shown.
            outer.outer.loginView.dialog.dismiss(); // 关闭当前对话框
        } else {
            // 注册成功后直接登录
            outer.outer.loginView.handleLoginSuccess(body, outer.regPw, outer.outer.loginView.BySQ);
            LogUtil.e("账号注册成功");
            LogUtil.d("请求防沉迷配置");
            // The token is read here, after handleLoginSuccess has run.
            outer.outer.loginView.requestManager.userConfigRequest(Util.getToken(outer.outer.loginView.getActivity()), new UserConfigCallback(this));
        }
    }

    @Override
    public void error(int ret, String msg, String v) {
        // Only ret -1 changes account state, while the message is shown for every error.
        if (ret == -1) // 如果状态码为-1
            outer.outer.loginView.setAccount(true);
        outer.outer.loginView.handleLoginError(msg); // 显示错误信息
    }
}
