/*
 * Lazily created singleton that schedules at most one reminder dialog on the main looper.
 * startAnti parses the config, cancels any reminder still waiting and posts a new one, so only the
 * latest successful call's timer survives.
 */
package com.ralrotia.core;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * 防沉迷: 按用户配置 (允许的秒数 time 与提醒文字 msg) 到时弹出提醒
 */
public class AntiManager {
    private static AntiManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public static AntiManager getInstance() {
        if (instance == null) instance = new AntiManager();
        return instance;
    }

    public void startAnti(final Context context, String config) {
        try {
            JSONObject jo = new JSONObject(config);
            final String msg = jo.getString("msg");
            long seconds = jo.getLong("time");
            // Removal happens after parsing, so a malformed config leaves an earlier reminder in
            // place.
            if (pending != null) handler.removeCallbacks(pending);
            pending = new Runnable() {
                public void run() {
                    new AlertDialog.Builder(context).setTitle("防沉迷提醒").setMessage(msg)
                            .setPositiveButton("确定", null).show();
                }
            };
            // time is seconds: 3600 becomes a delay of 3,600,000 ms.
            handler.postDelayed(pending, seconds * 1000);
        } catch (Exception e) {
            // Bad JSON or a missing msg or time is only logged and nothing is scheduled.
            e.printStackTrace();
        }
    }
}
