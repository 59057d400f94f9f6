/*
 * Helpers for showing a web page in a dialog and for writing a view to a PNG file. toSdkUrl adds
 * the user id and token to a URL and then reuses toSQWebUrl with an empty title.
 */
package com.ralrotia.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 网页与截图工具
 */
public class AppUtils {
    /** 在带标题的对话框中打开网页 */
    public static void toSQWebUrl(Context context, String url, String title) {
        Dialog dialog = new Dialog(context, Util.getIdByName("kefu_dialog", "style", context));
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        root.addView(titleView);
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(root);
        webView.loadUrl(url);
        dialog.show();
    }

    /** 打开 SDK 页面, 带上用户 uid 与 token */
    public static void toSdkUrl(Context context, String url) {
        // The separator depends on an existing query: "a?x=1" gets "&uid=", while "a" gets
        // "?uid="; the values are appended without URL encoding.
        String full = url + (url.contains("?") ? "&" : "?") + "uid=" + Util.getUserid(context) + "&token=" + Util.getToken(context);
        toSQWebUrl(context, full, "");
    }

    /** 把 view 保存为应用图片目录下的 PNG */
    public static void saveView(Context context, View view, String fileName) {
        try {
            // A view that has not been laid out has zero size, so 600 by 400 px is used and the
            // view is measured and laid out at that size before drawing.
            int w = view.getWidth() > 0 ? view.getWidth() : 600;
            int h = view.getHeight() > 0 ? view.getHeight() : 400;
            if (view.getWidth() == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, w, h);
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // Pictures folder in app-specific external storage; a null result when storage is
            // unavailable fails on mkdirs and lands in the catch.
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The toast appears only after the file has been written and closed.
            ViewController.showToast(context, "账号截图已保存到相册");
        } catch (Exception e) {
            // Failures are only logged and no toast is shown.
            e.printStackTrace();
        }
    }
}
