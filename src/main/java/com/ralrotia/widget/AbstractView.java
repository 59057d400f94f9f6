/*
 * Base for tab content: it wraps the root layout that getParent returns and is not a View itself.
 * The constructor fixes the order: getParent inflates and onFinishInflate binds, and find and
 * findViewById search only that root. handleResponseData turns a JSON reply with a state field
 * into a success or error callback.
 */
package com.ralrotia.widget;

import android.app.Activity;
import android.view.View;

import com.ralrotia.utils.Util;

import org.json.JSONObject;

/**
 * 标签页内容的基类; 不是 View, 而是包住 getParent() 填充出的根布局
 */
public abstract class AbstractView {
    private final Activity activity;
    private View root;

    /**
     * Both abstract methods run before the subclass constructor body and its field initializers,
     * so they may use only getActivity, which is already set.
     */
    public AbstractView(Activity activity) {
        this.activity = activity;
        // Holds the same root when getParent returns the result of inflate.
        root = getParent();
        onFinishInflate();
    }

    public Activity getActivity() {
        return activity;
    }

    /** 返回填充好的根布局 */
    protected abstract View getParent();

    /** 根布局填充后查找并绑定控件 */
    protected abstract void onFinishInflate();

    public View inflate(int layoutResId) {
        // Also stores the result as root.
        root = activity.getLayoutInflater().inflate(layoutResId, null);
        return root;
    }

    public View findViewById(int id) {
        // root is null until getParent has run.
        return root.findViewById(id);
    }

    /** 按资源名查找根布局中的控件 */
    protected View find(String name) {
        return findViewById(Util.getIdByName(name, "id", activity));
    }

    public View getContentView() {
        return root;
    }

    /** 标签页切换到此 view 时调用 */
    public void onViewIn() {
        // Gives the root focus when its tab becomes visible.
        root.requestFocus();
    }

    /**
     * state 为 1 时 success(整个响应体), 否则 error(state, msg, data 中的 url 或 "");
     * 响应无法解析时 error 带 defaultMsg
     */
    public void handleResponseData(String response, String defaultMsg, ResponseCallback callback) {
        int state;
        String msg;
        String url = "";
        try {
            JSONObject jo = new JSONObject(response);
            state = jo.getInt("state");
            // Falls back to defaultMsg when msg is absent.
            msg = jo.optString("msg", defaultMsg);
            JSONObject data = jo.optJSONObject("data");
            // url is read only when data is a JSON object; otherwise it stays "".
            if (data != null) url = data.optString("url");
        } catch (Exception e) {
            // Parse failures report state 0 and an empty url.
            callback.error(0, defaultMsg, "");
            return;
        }
        // The callbacks run after the try, so an exception thrown in success or error is neither
        // caught here nor turned into a second call.
        if (state == 1) {
            callback.success(response);
        } else {
            callback.error(state, msg, url);
        }
    }

    public interface ResponseCallback {
        void success(String response);

        void error(int state, String msg, String v);
    }
}
