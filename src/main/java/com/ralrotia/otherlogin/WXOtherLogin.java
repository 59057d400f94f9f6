/*
 * Singleton that starts a WeChat auth request and waits for its answer. WeChatLogin stores the
 * callback in pending before sending; onResp takes it and clears it, so each request is answered
 * at most once and a reply with no pending callback is dropped.
 */
package com.ralrotia.otherlogin;

import android.content.Context;
import android.os.Bundle;

import com.ralrotia.stubs.WeChatAuthService;
import com.ralrotia.utils.Util;

/**
 * 微信登录; 结果由 WXEntryActivity 经 onResp 交回, 成功时 Bundle 含 appid 与 code;
 * 未安装微信时 onFailture(210, ...)
 */
public class WXOtherLogin {
    private static WXOtherLogin instance;
    private Context context;
    private String appId;
    private OtherLoginCallback pending;

    public static WXOtherLogin getInstance() {
        if (instance == null) instance = new WXOtherLogin();
        return instance;
    }

    public void initWeChat(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public void WeChatLogin(OtherLoginCallback callback) {
        if (appId == null) {
            callback.onFailture(203, "微信登录未初始化");
            return;
        }
        // Fails with 210 before anything is sent when the app package is not installed.
        if (!Util.checkAppInstalled(context, "com.tencent.mm")) {
            callback.onFailture(210, "未安装微信");
            return;
        }
        // Stored before sending so a quick reply finds it; a second login before a reply replaces
        // the first callback, which then never hears back.
        pending = callback;
        WeChatAuthService.sendAuth(context, appId);
    }

    /** errCode 0 为用户同意授权 */
    public void onResp(int errCode, String code) {
        OtherLoginCallback callback = pending;
        pending = null;
        if (callback == null) return;
        // Any non-zero errCode maps to the fixed 203 failure.
        if (errCode == 0) {
            Bundle b = new Bundle();
            b.putString("appid", appId);
            b.putString("code", code);
            callback.onSuccess(b);
        } else {
            callback.onFailture(203, "微信授权失败");
        }
    }
}
