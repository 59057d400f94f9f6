/*
 * Validates the phone number before asking the server to text a verification code. Empty and
 * malformed numbers each get their own toast. Only a valid number hides the keyboard and starts
 * the request, whose reply goes to VerifyCodeRequestCallback.
 */
package com.ralrotia.views;

import android.view.View;

import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;

class GetVerifyCodeClickListener implements View.OnClickListener {
    final LoginView loginView;

    GetVerifyCodeClickListener(LoginView loginView) {
        this.loginView = loginView;
    }

    public void onClick(View v) {
        String phoneNum = this.loginView.phoneNumEdit.getText().toString();
        if (phoneNum == null || "".equals(phoneNum)) {
            ViewController.showToast(this.loginView.getActivity(), "请输入手机号");
        } else if (!Util.isMobileNO(phoneNum)) {
            ViewController.showToast(this.loginView.getActivity(), "请填写正确的手机号");
        } else {
            Util.hideSystemKeyBoard(this.loginView.getActivity(), v);
            this.loginView.requestManager.getVerifyCodeRequest(phoneNum, new VerifyCodeRequestCallback(this), true);
        }
    }
}
