/*
 * Reads the stored show_red value; only the exact string "1" turns the red dot on.
 */
package com.ralrotia.floatView;

import android.content.Context;

import com.ralrotia.utils.Util;

/**
 * 浮标状态
 */
public class FloatWindowUtil {
    /** 登录返回的 red 为 "1" 时显示小红点 */
    public static boolean getIsShowRed(Context context) {
        return "1".equals(Util.getString(context, "show_red", ""));
    }
}
