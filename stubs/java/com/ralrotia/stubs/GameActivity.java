/*
 * Hosts the SDK in a plain activity. A SplashDialog shows first, and only when its listener fires
 * does initSdk build SQwanManager with the intent's appid (1001 when absent). Init's success then
 * calls login, and buttons route account switching, pay, the float and logout through sq.
 */
package com.ralrotia.stubs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotia.core.SQResultListener;
import com.ralrotia.core.SQwanManager;
import com.ralrotia.views.SplashDialog;

/**
 * Stand-in for the game (the host app): shows the SDK's splash, creates SQwanManager with its
 * app id, logs in once init succeeds, and offers the SDK's account, pay and float calls as buttons.
 * The app id comes from the launch intent's "appid" extra (default 1001, see stubs/data).
 */
public class GameActivity extends Activity {
    public SQwanManager sq;
    public TextView status;

    final SQResultListener loginListener = new SQResultListener() {
        public void onSuccess(Bundle b) {
            status.setText("已登录: " + b.getString("username", "") + " (" + b.getString("userid") + ")");
        }

        public void onFailture(int code, String msg) {
            status.setText("登录失败 " + code + ": " + msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        status.setText("游戏启动中");
        root.addView(status);
        button(root, "切换帐号", v -> sq.changeAccount(loginListener));
        button(root, "支付", v -> sq.pay(this, "order" + System.currentTimeMillis(), "1", "1", "s1", "", "r1",
                "勇者", 10, 6.0f, 10, "60元宝", new SQResultListener() {
                    public void onSuccess(Bundle b) {
                        status.setText("支付成功");
                    }

                    public void onFailture(int code, String msg) {
                        status.setText("支付失败 " + code + ": " + msg);
                    }
                }));
        button(root, "显示浮标", v -> sq.showFloat(this));
        button(root, "隐藏浮标", v -> sq.hideFloat(this));
        button(root, "注销", v -> sq.logout());
        setContentView(root);

        SplashDialog splash = new SplashDialog(this, 1);
        splash.setSplashListener(this::initSdk);
        splash.show();
    }

    private void button(LinearLayout root, String text, View.OnClickListener l) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(l);
        root.addView(b);
    }

    void initSdk() {
        String appId = getIntent().getStringExtra("appid");
        sq = new SQwanManager(this, appId == null ? "1001" : appId, new SQResultListener() {
            public void onSuccess(Bundle b) {
                status.setText("初始化成功");
                sq.login(loginListener);
            }

            public void onFailture(int code, String msg) {
                status.setText("初始化失败 " + code + ": " + msg);
            }
        });
        sq.setSwitchAccountListener(loginListener);
    }
}
