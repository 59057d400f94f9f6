/*
 * Handles the server reply that sets up auto-registration. It reads the "data" object and stores
 * the autostate flag in IConfig and through Util. Only when that flag is "1" does it copy the
 * offered user name and password into the registration fields and save the dialog texts and the
 * save flag.
 */
package com.ralrotia.views;

import com.ralrotia.core.IConfig;
import com.ralrotia.core.RequestCallBack;
import com.ralrotia.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

class AutoStateRequestCallback implements RequestCallBack {
    final LoginView loginView;

    AutoStateRequestCallback(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onRequestSuccess(String data) {
        try {
            // A reply without a "data" object throws JSONException here, which is caught below, so
            // nothing is changed.
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
            if (jsonObject.has("autostate")) {
                IConfig.autoState = jsonObject.getString("autostate");
                Util.setAutoState(this.loginView.getActivity(), IConfig.autoState);
                // Any value other than "1", such as "0" or an empty string, is recorded but leaves
                // the name, password and dialog texts untouched.
                if ("1".equals(jsonObject.getString("autostate"))) {
                    if (jsonObject.has("uname")) {
                        String autoName = jsonObject.getString("uname");
                        Util.setAutoName(this.loginView.getActivity(), autoName);
                        this.loginView.regName.setText(autoName);
                    }
                    if (jsonObject.has("pwd")) {
                        String autoPW = jsonObject.getString("pwd");
                        Util.setAutoPassword(this.loginView.getActivity(), autoPW);
                        this.loginView.regPW.setText(autoPW);
                    }
                    if (jsonObject.has("title")) {
                        IConfig.autoTitle = jsonObject.getString("title");
                    }
                    if (jsonObject.has("msg")) {
                        IConfig.autoMsg = jsonObject.getString("msg");
                    }
                    // The key must be spelled "ssuccess" exactly as written, and its value feeds
                    // IConfig.autoSuccess.
                    if (jsonObject.has("ssuccess")) {
                        IConfig.autoSuccess = jsonObject.getString("ssuccess");
                    }
                    if (jsonObject.has("issave")) {
                        IConfig.autoIssave = jsonObject.getString("issave");
                        Util.setAutoIssave(this.loginView.getActivity(), jsonObject.getString("issave"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestError(String errMsg) {
    }
}
