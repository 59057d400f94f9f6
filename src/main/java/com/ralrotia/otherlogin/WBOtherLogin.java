/*
 * Singleton; initWeiBo stores the context and app id that weiBoLogin later hands to
 * WeiboAuthService, and without init the call fails with 203. The result Bundle carries the
 * tokens, the user id and appid.
 */
package com.ralrotia.otherlogin;

import android.content.Context;
import android.os.Bundle;

import com.ralrotia.stubs.SignInListener;
import com.ralrotia.stubs.WeiboAuthService;

/**
 * 微博登录; 成功时 Bundle 含 access_token, refresh_token, openid, appid
 */
public class WBOtherLogin {
    private static WBOtherLogin instance;
    private Context context;
    private String appId;

    public static WBOtherLogin getInstance() {
        if (instance == null) instance = new WBOtherLogin();
        return instance;
    }

    public void initWeiBo(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public void weiBoLogin(final OtherLoginCallback callback) {
        if (appId == null) {
            callback.onFailture(203, "微博登录未初始化");
            return;
        }
        WeiboAuthService.authorize(context, appId, new SignInListener() {
            public void onComplete(Bundle values) {
                Bundle b = new Bundle();
                b.putString("access_token", values.getString("access_token"));
                b.putString("refresh_token", values.getString("refresh_token"));
                // The uid value is stored under openid, the same key name the QQ login uses inside
                // its code JSON.
                b.putString("openid", values.getString("uid"));
                b.putString("appid", appId);
                callback.onSuccess(b);
            }

            public void onError(int code, String msg) {
                // Service errors pass through unchanged.
                callback.onFailture(code, msg);
            }
        });
    }
}
