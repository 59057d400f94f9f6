/*
 * Acts on the parsed verification-code reply. Success tells the user to watch for the SMS, records
 * the send time and calls checkTimer. An error shows the server message, cancels any countdown and
 * restores the button's label and usability.
 */
package com.ralrotia.views;

import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;
import com.ralrotia.widget.AbstractView;

class VerifyCodeResponseCallback implements AbstractView.ResponseCallback {
    final VerifyCodeRequestCallback requestCallback;

    VerifyCodeResponseCallback(VerifyCodeRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    @Override
    public void success(String response) {
        ViewController.showToast(this.requestCallback.clickListener.loginView.getActivity(), "请求已发送，请注意查收短信");
        // The send time is saved in epoch milliseconds before checkTimer runs.
        Util.setVerifyCodeLastTime(this.requestCallback.clickListener.loginView.getActivity(), System.currentTimeMillis());
        this.requestCallback.clickListener.loginView.checkTimer();
    }

    @Override
    public void error(int state, String errMsg, String url) {
        ViewController.showToast(this.requestCallback.clickListener.loginView.getActivity(), errMsg);
        if (this.requestCallback.clickListener.loginView.timer != null) {
            this.requestCallback.clickListener.loginView.timer.cancel();
        }
        // This path also resets the button text to its default label, which the transport-error
        // path in VerifyCodeRequestCallback does not.
        this.requestCallback.clickListener.loginView.getVerifyCodeBtn.setText("获取验证码");
        this.requestCallback.clickListener.loginView.getVerifyCodeBtn.setEnabled(true);
        this.requestCallback.clickListener.loginView.getVerifyCodeBtn.setClickable(true);
    }
}
