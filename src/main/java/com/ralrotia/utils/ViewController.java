/*
 * Shows a short toast and turns a null message into empty text, so makeText always gets a string.
 */
package com.ralrotia.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 界面提示
 */
public class ViewController {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }
}
