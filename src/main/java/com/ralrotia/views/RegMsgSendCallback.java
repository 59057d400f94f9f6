/*
 * Receives the outcome of sending the registration SMS and drives the polling that follows. A sent
 * message starts a server query for the result tied to vsign. A failure closes the progress dialog
 * and returns to the phone-number layout. The retry counter and the retry flag live on LoginView,
 * so every query in one chain reads and updates the same values.
 */
package com.ralrotia.views;

import android.os.Handler;

import com.ralrotia.core.MsgController;
import com.ralrotia.utils.ViewController;

class RegMsgSendCallback implements MsgController.MsgSendCallback {
    final RegSendClickListener clickListener;

    RegMsgSendCallback(RegSendClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void sendSuccess(String vsign) {
        this.clickListener.loginView.msgRegProgressDialog.setMessage("注册中");
        queryMsgRegResult(vsign, this.clickListener.loginView.retryCount);
    }

    @Override
    public void receiveSuccess(String vsign) {
    }

    @Override
    public void sendFailed(int result) {
        this.clickListener.loginView.msgRegProgressDialog.dismiss();
        // A result of -1 gets the missing-permission toast, and every other failure code gets the
        // signal toast.
        if (result == -1) {
            ViewController.showToast(this.clickListener.loginView.getActivity(), "发送短信权限未添加！请检查");
        } else {
            ViewController.showToast(this.clickListener.loginView.getActivity(), "短信发送失败，请检查信号是否良好");
        }
        this.clickListener.loginView.showViewLayout(LoginView.ViewLayout.REG_BY_PHONE_NUM);
    }

    /**
     * The count given here is what RegQueryRequestCallback uses to label the dialog and to stop
     * once it passes 20.
     */
    final void queryMsgRegResult(String vsign, int retryCount) {
        this.clickListener.loginView.requestManager.queryMsgRegResultRequest(vsign, new RegQueryRequestCallback(this, retryCount, vsign), false);
    }

    // Polls the registration result again after a delay while retrying is still allowed
    final void retryQueryMsgRegResult(String vsign) {
        // The counter rises before the flag check. The next query, run 3000 ms later by
        // RetryQueryRunnable, reads the new value. When isRetryQuery is false, nothing more is
        // scheduled.
        this.clickListener.loginView.retryCount++;
        if (this.clickListener.loginView.isRetryQuery) {
            new Handler().postDelayed(new RetryQueryRunnable(this, vsign), 3000);
        }
    }
}
