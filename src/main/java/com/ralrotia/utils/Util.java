/*
 * Static helpers for resource ids looked up by name, typed getters and setters over one private
 * SharedPreferences file, and small device, clipboard, keyboard and URL-encoding tools. Every
 * accessor reopens the same named file through prefs and writes with apply. Writes therefore reach
 * disk asynchronously but are visible to later reads in the same process. Keys are plain strings
 * shared across classes, so values written by LoginInfoUtil, PersonalUtil and the login code are
 * read back here. Defaults differ per key: appkey defaults to null, login type to sq and most
 * others to an empty string.
 */
package com.ralrotia.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.URLEncoder;

/**
 * 资源查找、本地存储 (一个 SharedPreferences 文件) 与常用工具
 */
public class Util {
    private static final String PREFS = "sq_sdk";

    /**
     * getIdentifier returns 0 when no resource matches, so callers get 0 rather than an exception.
     */
    public static int getIdByName(String name, String type, String packageName, Context context) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /**
     * Searches the calling app's own package.
     */
    public static int getIdByName(String name, String type, Context context) {
        return getIdByName(name, type, context.getPackageName(), context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    /**
     * apply returns before the disk write finishes. A null value removes the key, after which
     * getString returns the default.
     */
    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setAppKey(Context c, String v) { setString(c, "appkey", v); }
    /**
     * Unlike most getters here, this returns null when nothing was saved.
     */
    public static String getAppKey(Context c) { return getString(c, "appkey", null); }
    public static void setUsername(Context c, String v) { setString(c, "username", v); }
    public static String getUsername(Context c) { return getString(c, "username", ""); }
    public static void setPassword(Context c, String v) { setString(c, "password", v); }
    public static String getPassword(Context c) { return getString(c, "password", ""); }
    public static void setToken(Context c, String v) { setString(c, "token", v); }
    public static String getToken(Context c) { return getString(c, "token", ""); }
    public static void setUserid(Context c, String v) { setString(c, "userid", v); }
    public static String getUserid(Context c) { return getString(c, "userid", ""); }
    public static void setAccountAlias(Context c, String v) { setString(c, "alias", v); }
    public static String getAccountAlias(Context c) { return getString(c, "alias", ""); }
    public static void setLoginType(Context c, String v) { setString(c, "login_type", v); }
    /**
     * Falls back to sq when no login type was saved.
     */
    public static String getLoginType(Context c) { return getString(c, "login_type", "sq"); }
    public static void setUserBindPhone(Context c, String v) { setString(c, "bind_phone", v); }
    public static void setUserBindEmail(Context c, String v) { setString(c, "bind_email", v); }
    public static void setOauthAccessToken(Context c, String v) { setString(c, "oauth_access_token", v); }
    public static String getOauthAccessToken(Context c) { return getString(c, "oauth_access_token", ""); }
    public static void setOauthRefreshToken(Context c, String v) { setString(c, "oauth_refresh_token", v); }
    public static String getOauthRefreshToken(Context c) { return getString(c, "oauth_refresh_token", ""); }
    public static void setOauthOpenID(Context c, String v) { setString(c, "oauth_openid", v); }
    public static String getOauthOpenID(Context c) { return getString(c, "oauth_openid", ""); }
    public static String getOauthNickName(Context c) { return getString(c, "oauth_nick", ""); }
    public static void setAutoState(Context c, String v) { setString(c, "auto_state", v); }
    public static String getAutoState(Context c) { return getString(c, "auto_state", ""); }
    public static void setAutoName(Context c, String v) { setString(c, "auto_name", v); }
    public static String getAutoName(Context c) { return getString(c, "auto_name", ""); }
    public static void setAutoPassword(Context c, String v) { setString(c, "auto_password", v); }
    public static void setAutoIssave(Context c, String v) { setString(c, "auto_issave", v); }
    public static String getAutoIssave(Context c) { return getString(c, "auto_issave", ""); }
    public static void setNurl(Context c, String v) { setString(c, "nurl", v); }
    public static void setUsernick(Context c, String v) { setString(c, "usernick", v); }
    public static void setChangeId(Context c, String v) { setString(c, "change_id", v); }

    /**
     * Stored in milliseconds. The default of 0 means that, when no request time was saved, a
     * countdown computed from it is already long past.
     */
    public static void setVerifyCodeLastTime(Context c, long v) { prefs(c).edit().putLong("vcode_time", v).apply(); }
    public static long getVerifyCodeLastTime(Context c) { return prefs(c).getLong("vcode_time", 0); }

    // 以下由初始化接口下发 (SQConfig 保存)
    public static boolean getIsSpecialSDK(Context c) { return "1".equals(getString(c, "special_sdk", "0")); }
    /**
     * These flags treat only the string 1 as true. A missing key defaults to 0 and so reads as
     * false.
     */
    public static boolean getIsLessFunctionSDK(Context c) { return "1".equals(getString(c, "less_function_sdk", "0")); }
    public static boolean isSkipSQChangeAccountLogin(Context c) { return "1".equals(getString(c, "skip_change_account", "0")); }
    /**
     * Falls back to the INewUrl.PAY constant when no pay URL was saved.
     */
    public static String getNewPayUrl(Context c) { return getString(c, "pay_url", com.ralrotia.core.INewUrl.PAY); }
    public static String getCodeOfPay(Context c) { return getString(c, "pay_code", "0"); }
    public static String getPayWay(Context c) { return getString(c, "pay_way", ""); }

    /**
     * Any failure, including an unknown package, yields an empty string rather than an exception.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds key=value pairs joined by &, with both parts URL-encoded as UTF-8 and a null value
     * written as empty. For example, a holding 1 and b holding "x y" give a=1&b=x+y, in the
     * Bundle's iteration order, which is not fixed.
     */
    public static String encodeUrl(Bundle params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            }
        } catch (Exception e) {
            // On an exception, the pairs appended so far are still returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Installation is tested by asking for the package info. Only NameNotFoundException means not
     * installed; other exceptions propagate.
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Only SIM_STATE_READY counts. Absent, locked or unknown SIM states and a missing telephony
     * service all return false.
     */
    public static boolean isSIMCardAvailable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Replaces the primary clip with the text under the label sq, then shows toastText.
     */
    public static void copyString2System(Context context, String text, String toastText) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("sq", text));
        ViewController.showToast(context, toastText);
    }

    /**
     * matches needs the whole string to fit: 11 digits, starting with 1, with a second digit from
     * 3 to 9. So 13000000000 passes and 12000000000 fails.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * Hides the keyboard through the view's window token. A missing input method service is
     * ignored.
     */
    public static void hideSystemKeyBoard(Activity activity, View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Every orientation other than landscape, including undefined, counts as portrait.
     */
    public static boolean isScreenOrientationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
