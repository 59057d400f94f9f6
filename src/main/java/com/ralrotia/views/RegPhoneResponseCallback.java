/*
 * Completes phone registration from a parsed reply. On success, the password in data.upwd and the
 * full response go to handleLoginSuccess. On error, state -1 first calls setAccount(true) and
 * switches to email registration; then every error is reported and both the phone and code fields
 * are cleared.
 */
package com.ralrotia.views;

import com.ralrotia.widget.AbstractView;

import org.json.JSONException;
import org.json.JSONObject;

class RegPhoneResponseCallback implements AbstractView.ResponseCallback {
    final RegPhoneRequestCallback requestCallback;

    RegPhoneResponseCallback(RegPhoneRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    @Override
    public void success(String response) {
        try {
            // A reply lacking data or upwd throws JSONException, which is only printed, so no
            // login happens and the user sees no message.
            this.requestCallback.clickListener.loginView.handleLoginSuccess(response, new JSONObject(response).getJSONObject("data").getString("upwd"), this.requestCallback.clickListener.loginView.BySQ);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void error(int state, String errMsg, String url) {
        if (state == -1) {
            this.requestCallback.clickListener.loginView.setAccount(true);
            this.requestCallback.clickListener.loginView.showViewLayout(LoginView.ViewLayout.REG_BY_EMAIL);
        }
        this.requestCallback.clickListener.loginView.handleLoginError(errMsg);
        this.requestCallback.clickListener.loginView.phoneNumEdit.setText("");
        this.requestCallback.clickListener.loginView.phoneVerifyEdit.setText("");
    }
}
