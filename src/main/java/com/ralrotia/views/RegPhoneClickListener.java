/*
 * Checks the phone-registration form and submits it. Quick repeat taps are dropped and tracking
 * action "5" is sent. The number, the verification code and the agreement checkbox are then tested
 * in that order, and only a form passing all three sends phoneNumRegRequest, with
 * RegPhoneRequestCallback handling the reply.
 */
package com.ralrotia.views;

import android.view.View;

import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;

class RegPhoneClickListener implements View.OnClickListener {
    final LoginView loginView;

    RegPhoneClickListener(LoginView loginView) {
        this.loginView = loginView;
    }

    public void onClick(View v) {
        if (!this.loginView.isQuickClick()) {
            this.loginView.requestManager.sdkTrackAction("5", false);
            String phoneNum = this.loginView.phoneNumEdit.getText().toString();
            String verifyCode = this.loginView.phoneVerifyEdit.getText().toString();
            // One toast covers an empty number and a malformed one alike.
            if (phoneNum == null || "".equals(phoneNum) || !Util.isMobileNO(phoneNum)) {
                ViewController.showToast(this.loginView.getActivity(), "请输入正确手机号");
            } else if (verifyCode == null || "".equals(verifyCode)) {
                ViewController.showToast(this.loginView.getActivity(), "请输入验证码");
            } else if (!this.loginView.regPhoneNumClause.isChecked()) {
                ViewController.showToast(this.loginView.getActivity(), "请阅读注册协议并勾选同意《用户注册服务协议》");
            } else {
                this.loginView.requestManager.phoneNumRegRequest(phoneNum, verifyCode, new RegPhoneRequestCallback(this), true);
            }
        }
    }
}
