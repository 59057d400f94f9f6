/*
 * Singleton wrapper around QQAuthService. qqInit must run first to store the app id, otherwise
 * qqLogin fails at once with 203. On completion the access token and openid are packed into a JSON
 * string under code, with appid beside it, and passed to the callback.
 */
package com.ralrotia.otherlogin;

import android.content.Context;
import android.os.Bundle;

import com.ralrotia.stubs.QQAuthService;
import com.ralrotia.stubs.SignInListener;

import org.json.JSONObject;

/**
 * QQ 登录; 成功时 Bundle 的 "code" 为含 access_token 与 openid 的 JSON, 另有 "appid"
 */
public class QQOtherLogin {
    private static QQOtherLogin instance;
    private String appId;

    public static QQOtherLogin getInstance() {
        if (instance == null) instance = new QQOtherLogin();
        return instance;
    }

    public void qqInit(Context context, String appId) {
        this.appId = appId;
    }

    public void qqLogin(Context context, final OtherLoginCallback callback) {
        if (appId == null) {
            callback.onFailture(203, "QQ登录未初始化");
            return;
        }
        QQAuthService.login(context, appId, new SignInListener() {
            public void onComplete(Bundle values) {
                try {
                    JSONObject code = new JSONObject();
                    code.put("access_token", values.getString("access_token"));
                    code.put("openid", values.getString("openid"));
                    Bundle b = new Bundle();
                    b.putString("code", code.toString());
                    b.putString("appid", appId);
                    callback.onSuccess(b);
                } catch (Exception e) {
                    // A JSON error while packing is reported as 203.
                    callback.onFailture(203, "QQ授权失败");
                }
            }

            public void onError(int code, String msg) {
                // Errors from the auth service pass through with their own code and text, unlike
                // the fixed 203 cases.
                callback.onFailture(code, msg);
            }
        });
    }
}
