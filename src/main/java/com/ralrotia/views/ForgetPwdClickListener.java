/*
 * On click, shows a toast and then passes INewUrl.FORGET_PWD to AppUtils.toSQWebUrl, using the
 * same label for both.
 */
package com.ralrotia.views;

import android.view.View;

import com.ralrotia.core.INewUrl;
import com.ralrotia.utils.AppUtils;
import com.ralrotia.utils.ViewController;

class ForgetPwdClickListener implements View.OnClickListener {
    final LoginView loginView;

    ForgetPwdClickListener(LoginView loginView) {
        this.loginView = loginView;
    }

    public void onClick(View v) {
        ViewController.showToast(this.loginView.getActivity(), "忘记密码");
        AppUtils.toSQWebUrl(this.loginView.getActivity(), INewUrl.FORGET_PWD, "忘记密码");
    }
}
