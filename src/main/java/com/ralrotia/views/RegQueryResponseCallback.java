/*
 * Acts on the parsed result of one registration poll. Success resets the shared retry state and
 * logs in with the password from data.upwd. State -9 schedules another poll. Any other state
 * closes the dialog, shows the server message and returns to phone-number registration.
 */
package com.ralrotia.views;

import com.ralrotia.utils.LogUtil;
import com.ralrotia.utils.ViewController;
import com.ralrotia.widget.AbstractView;

import org.json.JSONException;
import org.json.JSONObject;

class RegQueryResponseCallback implements AbstractView.ResponseCallback {
    final RegQueryRequestCallback requestCallback;

    RegQueryResponseCallback(RegQueryRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    @Override
    public void success(String response) {
        try {
            // Resetting retryCount to 0 and isRetryQuery to true lets the next registration
            // attempt start counting from zero with polling allowed.
            this.requestCallback.sendCallback.clickListener.loginView.retryCount = 0;
            this.requestCallback.sendCallback.clickListener.loginView.isRetryQuery = true;
            this.requestCallback.sendCallback.clickListener.loginView.handleLoginSuccess(response, new JSONObject(response).getJSONObject("data").getString("upwd"), this.requestCallback.sendCallback.clickListener.loginView.BySQ);
        } catch (JSONException e) {
            e.printStackTrace();
            ViewController.showToast(this.requestCallback.sendCallback.clickListener.loginView.getActivity(), "数据异常，注册失败");
        } finally {
            if (this.requestCallback.sendCallback.clickListener.loginView.msgRegProgressDialog != null) {
                this.requestCallback.sendCallback.clickListener.loginView.msgRegProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void error(int state, String errMsg, String url) {
        LogUtil.e("短信注册查询失败,retryCount:" + this.requestCallback.sendCallback.clickListener.loginView.retryCount + " | state" + state + " | errMsg:" + errMsg);
        switch (state) {
            // Only -9 keeps polling. Each retry adds one to retryCount, so after enough -9 replies
            // RegQueryRequestCallback sees a count above 20 and ends the chain.
            case -9:
                this.requestCallback.sendCallback.retryQueryMsgRegResult(this.requestCallback.vsign);
                return;
            default:
                if (this.requestCallback.sendCallback.clickListener.loginView.msgRegProgressDialog != null) {
                    this.requestCallback.sendCallback.clickListener.loginView.msgRegProgressDialog.dismiss();
                }
                ViewController.showToast(this.requestCallback.sendCallback.clickListener.loginView.getActivity(), errMsg);
                this.requestCallback.sendCallback.clickListener.loginView.showViewLayout(LoginView.ViewLayout.REG_BY_PHONE_NUM);
                return;
        }
    }
}
