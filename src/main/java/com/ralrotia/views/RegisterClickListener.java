/*
 * Validates the registration form in a fixed order. If every check passes, it sends a registration
 * request whose callback keeps the account and password.
 */
package com.ralrotia.views;

import android.view.View;

import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;

/**
 * 注册按钮点击事件，验证注册信息是否合法，然后发起注册请求
 */
class RegisterClickListener implements View.OnClickListener {
    final LoginView loginView;

    RegisterClickListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onClick(View v) {
        // Tracking is sent before validation, so it fires even when a check below rejects the
        // form.
        loginView.requestManager.sdkTrackAction("5", false); // 发送注册动作埋点

        String regName = loginView.regName.getText().toString(); // 获取用户名
        String regPw = loginView.regPW.getText().toString(); // 获取密码
        if ("".equals(regName) || "".equals(regPw)) {
            ViewController.showToast(loginView.getActivity(), "账号或密码不能为空，请填写完整信息");
        } else if (regName.length() < 4 || regName.length() > 20) {
            ViewController.showToast(loginView.getActivity(), "账号应为4-20个字母或数字");
        } else if (regPw.length() < 6) {
            ViewController.showToast(loginView.getActivity(), "为保证您的账号安全，密码至少为6位数");
        } else if (!loginView.regClause.isChecked()) {
            ViewController.showToast(loginView.getActivity(), "请阅读下方《用户注册服务协议及隐私政策》，勾选同意方可注册");
        } else if (regName.equals(Util.getAutoName(loginView.getActivity()))) {
            loginView.requestManager.registRequest(regName, regPw, new RegisterRequestCallback(this, regName, regPw), true);
        } else if (regName.substring(0, 4).equals("37zd")) { // 如果用户名的前四个字符等于 "37zd"
            ViewController.showToast(loginView.getActivity(), "注册失败，“37zd”前缀无法使用，请输入其他账号");
        } else {
            loginView.requestManager.registRequest(regName, regPw, new RegisterRequestCallback(this, regName, regPw), true);
        }
    }
}
