/*
 * Receives the phone-registration reply. A successful transport passes the body, a fallback error
 * text and RegPhoneResponseCallback to handleResponseData. A transport error is shown unchanged as
 * a toast.
 */
package com.ralrotia.views;

import com.ralrotia.core.RequestCallBack;
import com.ralrotia.utils.ViewController;

class RegPhoneRequestCallback implements RequestCallBack {
    final RegPhoneClickListener clickListener;

    RegPhoneRequestCallback(RegPhoneClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onRequestSuccess(String data) {
        this.clickListener.loginView.handleResponseData(data, "注册异常，请重试", new RegPhoneResponseCallback(this));
    }

    @Override
    public void onRequestError(String errMsg) {
        ViewController.showToast(this.clickListener.loginView.getActivity(), errMsg);
    }
}
