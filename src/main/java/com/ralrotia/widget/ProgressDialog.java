/*
 * Dialog with a spinner and one line of text, built in code on the Mdialog style.
 */
package com.ralrotia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrotia.utils.Util;

/**
 * 加载框: 进度圈加一行文字
 */
public class ProgressDialog extends Dialog {
    private final TextView message;

    public ProgressDialog(Context context) {
        super(context, Util.getIdByName("Mdialog", "style", context));
        // Must come before setContentView, because the window features are fixed once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setPadding(40, 30, 40, 30);
        // Mostly opaque dark grey behind the white text.
        root.setBackgroundColor(0xEE333333);
        root.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setTextColor(0xFFFFFFFF);
        message.setPadding(20, 0, 0, 0);
        root.addView(message);
        setContentView(root);
        // Touches outside don't close it; the back key still cancels it as a Dialog normally
        // allows.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
