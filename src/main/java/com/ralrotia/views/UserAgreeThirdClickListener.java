/*
 * On click, hands INewUrl.USER_AGREE and the terms title to AppUtils.toSQWebUrl with the LoginView
 * activity.
 */
package com.ralrotia.views;

import android.view.View;

import com.ralrotia.core.INewUrl;
import com.ralrotia.utils.AppUtils;

class UserAgreeThirdClickListener implements View.OnClickListener {
    final LoginView loginView;

    UserAgreeThirdClickListener(LoginView loginView) {
        this.loginView = loginView;
    }

    public void onClick(View v) {
        AppUtils.toSQWebUrl(this.loginView.getActivity(), INewUrl.USER_AGREE, "服务条款");
    }
}
