/*
 * Sends form POSTs to the platform endpoints through AppClient, with a main-looper Handler so
 * callbacks run on the UI thread. Each public method packs its fields with params and funnels into
 * post, which adds appid and token first; the Handler closes the optional dialog and maps msg.what
 * 1 to success, anything else to a fixed network error.
 */
package com.ralrotia.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.ralrotia.utils.Util;
import com.ralrotia.widget.ProgressDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 平台接口请求; 每个请求都带 appid 与 token, 结果以原始响应体交给 RequestCallBack,
 * 最后一个参数为 true 时请求期间显示加载框
 */
public class RequestManager {
    /**
     * Source of the stored appid and token, and owner of the loading dialog when it is an
     * Activity.
     */
    private final Context context;

    public RequestManager(Context context) {
        this.context = context;
    }

    private void post(String url, Map<String, String> params, final RequestCallBack callBack, boolean showProgress) {
        RequestParams rp = new RequestParams();
        // Common fields go in first, so a same-named entry from params replaces them;
        // userConfigRequest relies on this for token.
        rp.put("appid", Util.getAppKey(context));
        rp.put("token", Util.getToken(context));
        for (Map.Entry<String, String> e : params.entrySet()) {
            rp.put(e.getKey(), e.getValue());
        }
        // A dialog needs an Activity window, so a plain Context skips it even when showProgress is
        // true.
        final ProgressDialog progress = showProgress && context instanceof Activity ? new ProgressDialog(context) : null;
        if (progress != null) {
            progress.setMessage("加载中...");
            progress.show();
        }
        AppClient.postAbsoluteUrl(url, rp, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Dismiss runs before the null check, so the dialog also closes for calls without
                // a callback.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (callBack == null) return;
                if (msg.what == 1) {
                    // The body is passed raw; its state field is not checked here, so each caller
                    // must parse it.
                    callBack.onRequestSuccess((String) msg.obj);
                } else {
                    // The underlying cause is discarded; every non-1 result yields this same text.
                    callBack.onRequestError("网络连接失败，请检查网络后重试");
                }
            }
        });
    }

    /**
     * Reads varargs as key, value pairs; an odd trailing key is dropped, e.g. params("a","1","b")
     * gives {a=1}, and a repeated key keeps its last value.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    public void initRequest(RequestCallBack cb, boolean showProgress) {
        post(INewUrl.INIT, params(), cb, showProgress);
    }

    public void loginRequest(String uname, String pwd, RequestCallBack cb, boolean showProgress) {
        post(INewUrl.LOGIN, params("uname", uname, "upwd", pwd), cb, showProgress);
    }

    public void otherLoginRequest(String type, Map<String, String> oauth, RequestCallBack cb, boolean showProgress) {
        Map<String, String> map = params("type", type);
        for (Map.Entry<String, String> e : oauth.entrySet()) {
            // the third-party app id must not replace this app's id
            map.put("appid".equals(e.getKey()) ? "oauth_appid" : e.getKey(), e.getValue());
        }
        post(INewUrl.OTHER_LOGIN, map, cb, showProgress);
    }

    /**
     * Writes into the given bundle and returns it: appid plus the current Unix time in whole
     * seconds, e.g. 12345678 ms becomes "12345".
     */
    public static Bundle addCommonParamsOfPay(Context context, Bundle bundle, String userId, String orderInfo) {
        bundle.putString("appid", Util.getAppKey(context));
        bundle.putString("time", String.valueOf(System.currentTimeMillis() / 1000));
        return bundle;
    }

    public void sdkTrackAction(String actionCode, boolean showProgress) {
        // No callback is given, so the reply is dropped once the dialog is closed.
        post(INewUrl.TRACK, params("action", actionCode), null, showProgress);
    }

    /** 返回 [vsign, 短信内容] */
    public String[] constructVsignAndMsg() {
        // A UUID string has 32 hex digits once dashes are removed, so vsign is its first 16
        // lowercase hex characters.
        String vsign = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        // The SMS text is "SQREG", the appid and vsign joined by single spaces;
        // queryMsgRegResultRequest takes such a vsign to poll the result.
        return new String[]{vsign, "SQREG " + Util.getAppKey(context) + " " + vsign};
    }

    public void getVerifyCodeRequest(String phone, RequestCallBack cb, boolean showProgress) {
        post(INewUrl.VERIFY_CODE, params("phone", phone), cb, showProgress);
    }

    public void phoneNumRegRequest(String phone, String verifyCode, RequestCallBack cb, boolean showProgress) {
        post(INewUrl.PHONE_REG, params("phone", phone, "code", verifyCode), cb, showProgress);
    }

    public void queryMsgRegResultRequest(String vsign, RequestCallBack cb, boolean showProgress) {
        post(INewUrl.MSG_REG_QUERY, params("vsign", vsign), cb, showProgress);
    }

    public void registRequest(String name, String pwd, RequestCallBack cb, boolean showProgress) {
        post(INewUrl.REG, params("uname", name, "upwd", pwd), cb, showProgress);
    }

    public void autoStateRequest(RequestCallBack cb, boolean showProgress) {
        post(INewUrl.AUTO_STATE, params(), cb, showProgress);
    }

    public void userConfigRequest(String token, RequestCallBack cb) {
        // The passed token replaces the stored one added in post, so this call can use a token not
        // yet saved; it never shows a dialog.
        post(INewUrl.USER_CONFIG, params("token", token), cb, false);
    }

    public void userInfoRequest(RequestCallBack cb, boolean showProgress) {
        post(INewUrl.USER_INFO, params(), cb, showProgress);
    }

    public void walletRequest(RequestCallBack cb, boolean showProgress) {
        post(INewUrl.WALLET, params(), cb, showProgress);
    }

    public void getMyGiftsRequest(int page, int pageSize, RequestCallBack cb, boolean showProgress) {
        // page and size go out as decimal strings with no range check; the same pattern serves
        // games, arts and gifts.
        post(INewUrl.MY_GIFTS, params("page", "" + page, "size", "" + pageSize), cb, showProgress);
    }

    public void getOpenServersRequest(int page, int pageSize, RequestCallBack cb, boolean showProgress) {
        post(INewUrl.GAMES, params("page", "" + page, "size", "" + pageSize), cb, showProgress);
    }

    public void getListOfArtsRequest(String type, int page, int pageSize, RequestCallBack cb, boolean showProgress) {
        post(INewUrl.ARTS, params("type", type, "page", "" + page, "size", "" + pageSize), cb, showProgress);
    }

    public void getListOfGiftsRequest(int page, int pageSize, RequestCallBack cb, boolean showProgress) {
        post(INewUrl.GIFTS, params("page", "" + page, "size", "" + pageSize), cb, showProgress);
    }

    public void getGiftCodeRequest(String giftId, RequestCallBack cb, boolean showProgress) {
        post(INewUrl.GIFT_CODE, params("gid", giftId), cb, showProgress);
    }

    public void getServiceInfoRequest(RequestCallBack cb, boolean showProgress) {
        post(INewUrl.SERVICE, params(), cb, showProgress);
    }
}
