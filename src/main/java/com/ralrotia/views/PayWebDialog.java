package com.ralrotia.views;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrotia.core.SQResultListener;

/**
 * 支付页: WebView 打开支付地址, 页面加载完成前显示加载框; 支付页跳转到 sqpay://result?state=..
 * 时把结果告诉 listener (可为 null), 未告知结果就关闭时报告失败
 */
public class PayWebDialog extends Dialog {
    private final String url;
    private final SQResultListener listener;
    private WebView webView;
    private ProgressBar loading;
    /**
     * Becomes true at the first report and blocks every later one.
     */
    private boolean reported;

    public PayWebDialog(Context context, int themeResId, String url, SQResultListener listener) {
        super(context, themeResId);
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(0xFFFFFFFF);
        webView = new WebView(getContext());
        // The payment page needs JavaScript to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                // The result URL is handled here and returns true, so the WebView never tries to
                // load the custom scheme.
                if (target.startsWith("sqpay://result")) {
                    Uri uri = Uri.parse(target);
                    // Only a state of exactly "1" counts as paid; a missing or different state is
                    // a failure, and msg may be null.
                    report("1".equals(uri.getQueryParameter("state")), uri.getQueryParameter("msg"));
                    // dismiss reports failure only when nothing was reported yet, so the result
                    // set just above stands.
                    dismiss();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String finished) {
                // The spinner is hidden once any page finishes, including pages after the first.
                loading.setVisibility(View.GONE);
            }
        });
        root.addView(webView);
        loading = new ProgressBar(getContext());
        // -2 is WRAP_CONTENT, so the spinner keeps its natural size, centered over the page.
        root.addView(loading, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = new TextView(getContext());
        close.setText("关闭");
        close.setTextColor(0xFFFFFFFF);
        close.setBackgroundColor(0xFF555555);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        setContentView(root);
        webView.loadUrl(url);
    }

    /** 显示加载框直到页面加载完成 */
    public void waitShow() {
        // loading exists only after onCreate, which a Dialog runs on its first show(), so call
        // this after show().
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // Closing from the button, the back key or code reports failure unless a result was
        // already reported.
        report(false, "支付未完成");
        super.dismiss();
    }

    private void report(boolean paid, String msg) {
        // With a null listener nothing is reported and reported stays false.
        if (reported || listener == null) return;
        reported = true;
        if (paid) {
            Bundle b = new Bundle();
            b.putString("msg", msg);
            listener.onSuccess(b);
        } else {
            // Failures use code 203, with the page's msg or the default text when it is null.
            listener.onFailture(203, msg == null ? "支付未完成" : msg);
        }
    }
}
