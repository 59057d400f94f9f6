/*
 * The constructor does all the work: it initialises third-party login, sends the init request with
 * no loading dialog, and on a good reply copies settings into Util storage and IConfig statics
 * before calling listener.onSuccess with an empty Bundle. Every failure path reports code 202
 * through onFailture.
 */
package com.ralrotia.bean;

import android.content.Context;
import android.os.Bundle;

import com.ralrotia.core.IConfig;
import com.ralrotia.core.RequestCallBack;
import com.ralrotia.core.RequestManager;
import com.ralrotia.core.SQResultListener;
import com.ralrotia.core.SQwanManager;
import com.ralrotia.otherlogin.InitOtherLogin;
import com.ralrotia.utils.Util;

import org.json.JSONObject;

/**
 * SDK 初始化: 初始化第三方登录, 请求应用配置并保存, 然后通知游戏
 */
public class SQConfig {
    public SQConfig(final Context context, final SQResultListener listener) {
        InitOtherLogin.init(context);
        new RequestManager(context).initRequest(new RequestCallBack() {
            @Override
            public void onRequestSuccess(String body) {
                try {
                    JSONObject jo = new JSONObject(body);
                    // A state other than 1 is a server refusal; its msg is passed on and nothing
                    // is stored.
                    if (jo.getInt("state") != 1) {
                        listener.onFailture(202, jo.optString("msg"));
                        return;
                    }
                    JSONObject data = jo.getJSONObject("data");
                    // Only keys present in data are stored, so a key missing from this reply keeps
                    // the value saved by an earlier init; INewUrl later reads help_url back from
                    // this store.
                    String[] keys = {"special_sdk", "less_function_sdk", "skip_change_account", "pay_url", "pay_code", "pay_way", "help_url"};
                    for (String key : keys) {
                        if (data.has(key)) Util.setString(context, key, data.getString(key));
                    }
                    // Missing show flags default to "0", which hides the matching button; smst and
                    // package_name default to empty.
                    IConfig.isShowQqBt = data.optString("show_qq", "0");
                    IConfig.isShowWxBt = data.optString("show_wx", "0");
                    IConfig.isShowWbBt = data.optString("show_wb", "0");
                    IConfig.smst = data.optString("smst");
                    IConfig.packageName = data.optString("package_name");
                    // The pop window flag turns on only for the exact string "1".
                    SQwanManager.isShowCustomerServicePopWindow = "1".equals(data.optString("customer_service"));
                    listener.onSuccess(new Bundle());
                } catch (Exception e) {
                    // Any parse error, such as a missing state or data field, ends here with a
                    // fixed message.
                    listener.onFailture(202, "初始化失败");
                }
            }

            @Override
            public void onRequestError(String msg) {
                // msg is RequestManager's fixed network-failure text.
                listener.onFailture(202, msg);
            }
        }, false);
    }
}
