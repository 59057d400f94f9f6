/*
 * Starts SMS-based registration on click. After sending tracking action "5" and requiring the
 * agreement checkbox, it shows a non-cancelable progress dialog. It then creates a fresh
 * MsgController, whose send outcome goes to RegMsgSendCallback.
 */
package com.ralrotia.views;

import android.view.View;

import com.ralrotia.core.MsgController;
import com.ralrotia.utils.ViewController;
import com.ralrotia.widget.ProgressDialog;

class RegSendClickListener implements View.OnClickListener {
    final LoginView loginView;

    RegSendClickListener(LoginView loginView) {
        this.loginView = loginView;
    }

    public void onClick(View v) {
        this.loginView.requestManager.sdkTrackAction("5", false);
        if (!this.loginView.regPhoneClause.isChecked()) {
            ViewController.showToast(this.loginView.getActivity(), "请阅读注册协议并勾选同意《用户注册服务协议》");
            return;
        }
        // The dialog is built once and reused across attempts. setCancelable(false) leaves closing
        // it to the send and poll callbacks.
        if (this.loginView.msgRegProgressDialog == null) {
            this.loginView.msgRegProgressDialog = new ProgressDialog(this.loginView.getActivity());
            this.loginView.msgRegProgressDialog.setCancelable(false);
        }
        if (this.loginView.msgRegProgressDialog != null && !this.loginView.msgRegProgressDialog.isShowing()) {
            this.loginView.msgRegProgressDialog.show();
            this.loginView.msgRegProgressDialog.setMessage("短信发送中");
        }
        this.loginView.msgController = new MsgController(this.loginView.getActivity());
        this.loginView.msgController.sendRegMsg(new RegMsgSendCallback(this));
    }
}
