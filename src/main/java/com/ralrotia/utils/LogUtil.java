/*
 * Writes debug and error lines under one tag. String.valueOf turns a null message into the text
 * null rather than failing.
 */
package com.ralrotia.utils;

import android.util.Log;

/**
 * SDK 日志
 */
public class LogUtil {
    private static final String TAG = "sqsdk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
