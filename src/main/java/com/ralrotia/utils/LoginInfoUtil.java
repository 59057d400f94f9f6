/*
 * Stores parts of a login response in the shared preferences file through Util and PersonalUtil.
 * The two check methods save their string as given. The others parse a JSON string and store
 * selected fields, and optString writes an empty string for any missing key. Malformed JSON is
 * printed, stores nothing and leaves earlier values in place.
 */
package com.ralrotia.utils;

import android.content.Context;

import org.json.JSONObject;

/**
 * 保存登录返回的 red, window, auth, oauthinfo
 */
public class LoginInfoUtil {
    /** red: 浮标小红点, "1" 显示 */
    public static void checkTimeToPopwindow(String red, Context context) {
        Util.setString(context, "show_red", red);
    }

    public static void checkUrlToPopwindow(String window, Context context) {
        Util.setString(context, "pop_window", window);
    }

    public static void checkPersonalName(String auth, Context context) {
        try {
            JSONObject jo = new JSONObject(auth);
            PersonalUtil.setPersonalCode(context, jo.optString("code"));
            PersonalUtil.setPersonalUrl(context, jo.optString("url"));
            PersonalUtil.setPersonalDurl(context, jo.optString("durl"));
            PersonalUtil.setPersonalPayCode(context, jo.optString("paycode"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setOauthNickName(String info, Context context) {
        try {
            Util.setString(context, "oauth_nick", new JSONObject(info).optString("nick"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three writes happen only after parsing succeeds, and optString does not throw, so input
     * is stored either as a full set or not at all.
     */
    public static void setWeChatToken(String info, Context context) {
        try {
            JSONObject jo = new JSONObject(info);
            Util.setOauthAccessToken(context, jo.optString("access_token"));
            Util.setOauthRefreshToken(context, jo.optString("refresh_token"));
            Util.setOauthOpenID(context, jo.optString("openid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
