/*
 * Receives the transport result of a verification-code request. When isQuickClick reports true the
 * reply is dropped; otherwise it goes to handleResponseData with VerifyCodeResponseCallback. A
 * transport error shows the message, cancels any running countdown timer and makes the get-code
 * button usable again.
 */
package com.ralrotia.views;

import com.ralrotia.core.RequestCallBack;
import com.ralrotia.utils.ViewController;

class VerifyCodeRequestCallback implements RequestCallBack {
    final GetVerifyCodeClickListener clickListener;

    VerifyCodeRequestCallback(GetVerifyCodeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onRequestSuccess(String data) {
        if (!this.clickListener.loginView.isQuickClick()) {
            this.clickListener.loginView.handleResponseData(data, "短信发送失败", new VerifyCodeResponseCallback(this));
        }
    }

    @Override
    public void onRequestError(String errMsg) {
        ViewController.showToast(this.clickListener.loginView.getActivity(), errMsg);
        if (this.clickListener.loginView.timer != null) {
            this.clickListener.loginView.timer.cancel();
        }
        this.clickListener.loginView.getVerifyCodeBtn.setEnabled(true);
        this.clickListener.loginView.getVerifyCodeBtn.setClickable(true);
    }
}
