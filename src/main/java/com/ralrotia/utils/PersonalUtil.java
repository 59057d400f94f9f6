/*
 * Each setter writes one auth field to its own key through Util.setString. LoginView clears all
 * four with empty strings when a login response has no auth.
 */
package com.ralrotia.utils;

import android.content.Context;

/**
 * 私人订制信息 (登录返回的 auth)
 */
public class PersonalUtil {
    public static void setPersonalCode(Context c, String v) { Util.setString(c, "personal_code", v); }
    public static void setPersonalUrl(Context c, String v) { Util.setString(c, "personal_url", v); }
    public static void setPersonalDurl(Context c, String v) { Util.setString(c, "personal_durl", v); }
    public static void setPersonalPayCode(Context c, String v) { Util.setString(c, "personal_pay_code", v); }
}
