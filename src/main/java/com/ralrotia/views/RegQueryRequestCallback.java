/*
 * Handles each poll for the SMS registration result. count is the try number captured when the
 * query was sent, and it labels the progress dialog. Past 20, polling stops, the dialog closes and
 * the view returns to phone-number registration. Every body is still handed to handleResponseData,
 * and transport errors schedule another poll.
 */
package com.ralrotia.views;

import com.ralrotia.core.RequestCallBack;
import com.ralrotia.utils.ViewController;

class RegQueryRequestCallback implements RequestCallBack {
    final int count;
    final RegMsgSendCallback sendCallback;
    final String vsign;

    RegQueryRequestCallback(RegMsgSendCallback sendCallback, int count, String vsign) {
        this.sendCallback = sendCallback;
        this.count = count;
        this.vsign = vsign;
    }

    @Override
    public void onRequestSuccess(String data) {
        // Tries 1 to 20 append the number to the label, so count 7 shows "(7)". Count 0, the first
        // query, keeps the text set by sendSuccess.
        if (this.count >= 1 && this.count <= 20) {
            if (this.sendCallback.clickListener.loginView.msgRegProgressDialog != null && this.sendCallback.clickListener.loginView.msgRegProgressDialog.isShowing()) {
                this.sendCallback.clickListener.loginView.msgRegProgressDialog.setMessage("注册中(" + this.count + ")");
            }
        } else if (this.count > 20) {
            // Clearing isRetryQuery makes retryQueryMsgRegResult stop scheduling further polls.
            this.sendCallback.clickListener.loginView.isRetryQuery = false;
            if (this.sendCallback.clickListener.loginView.msgRegProgressDialog != null) {
                this.sendCallback.clickListener.loginView.msgRegProgressDialog.dismiss();
            }
            ViewController.showToast(this.sendCallback.clickListener.loginView.getActivity(), "连接超时，请使用手机号码验证注册");
            this.sendCallback.clickListener.loginView.showViewLayout(LoginView.ViewLayout.REG_BY_PHONE_NUM);
        }
        this.sendCallback.clickListener.loginView.handleResponseData(data, "请求失败，重连中", new RegQueryResponseCallback(this));
    }

    @Override
    public void onRequestError(String errMsg) {
        this.sendCallback.retryQueryMsgRegResult(this.vsign);
    }
}
