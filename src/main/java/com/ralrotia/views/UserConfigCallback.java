/*
 * Reads the user config response and starts AntiManager with its data when the server reports
 * state 1.
 */
package com.ralrotia.views;

import android.text.TextUtils;

import com.ralrotia.core.AntiManager;
import com.ralrotia.core.RequestCallBack;

import org.json.JSONObject;

/**
 * 用户配置回调
 */
class UserConfigCallback implements RequestCallBack {
    final RegisterResponseCallback outer;

    UserConfigCallback(RegisterResponseCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onRequestSuccess(String result) {

        try {
            JSONObject json = new JSONObject(result);
            // A missing state counts as 0, so AntiManager starts only for state 1 together with
            // non-empty data.
            int state = json.has("state") ? json.getInt("state") : 0;
            if (state == 1) {
                String data = json.has("data") ? json.getString("data") : "";
                if (!TextUtils.isEmpty(data))
                    AntiManager.getInstance().startAnti(outer.outer.outer.loginView.getActivity(), data);
            }
        } catch (Exception e) {
            // JSON errors are printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * Request errors are ignored, so nothing is started and nothing is shown.
     */
    @Override
    public void onRequestError(String errorMsg) {

    }
}
