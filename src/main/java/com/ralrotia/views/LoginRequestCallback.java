/*
 * Receives the raw login response and re-enables the login button. It then stores any nurl and
 * token found under data. Finally it hands the full result to LoginView.handleResponseData with a
 * LoginResponseCallback, which reaches the typed password through logPw.
 */
package com.ralrotia.views;

import com.ralrotia.core.RequestCallBack;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;

import org.json.JSONObject;

/**
 * 登录请求回调
 */
class LoginRequestCallback implements RequestCallBack {
    final LoginClickListener outer;
    /**
     * This is the password as typed at click time, later passed to handleLoginSuccess.
     */
    final String logPw;

    LoginRequestCallback(LoginClickListener outer, String logPw) {
        this.outer = outer;
        this.logPw = logPw;
    }

    @Override
    public void onRequestSuccess(String result) {
        // 恢复登录按钮可点击
        outer.loginView.toLogin.setEnabled(true);

        // Parse failures are only printed, so a response without a data object still reaches
        // handleResponseData below.
        try {
            // 从响应结果中解析出返回数据
            JSONObject bodyJsonObject = new JSONObject(result)
                    .getJSONObject("data");

            // 如果返回值中包含 nurl 参数，则保存下来
            if (bodyJsonObject.has("nurl")) {
                String nurl = bodyJsonObject.getString("nurl");
                Util.setNurl(outer.loginView.getActivity(), nurl);
            }

            // 如果返回值中包含 token 参数，则保存下来
            if (bodyJsonObject.has("token")) {
                String token = bodyJsonObject.getString("token");
                Util.setToken(outer.loginView.getActivity(), token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs only after nurl and token have been stored.
        outer.loginView.handleResponseData(result, "登录异常，请重试", new LoginResponseCallback(this));

    }

    @Override
    public void onRequestError(String errorMsg) {
        // 处理请求异常时的逻辑
        outer.loginView.toLogin.setEnabled(true);

        // On a failed request, errorMsg is shown as a toast and no login handling runs.
        ViewController.showToast(outer.loginView.getActivity(), errorMsg);
    }
}
