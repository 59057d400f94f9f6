/*
 * Passes the launching intent's "errCode" extra (or -1 when it is absent) and its "code" extra to
 * WXOtherLogin.getInstance().onResp, then finishes at once.
 */
package com.sqwan.msdk.share.wx;

import android.app.Activity;
import android.os.Bundle;

import com.ralrotia.otherlogin.WXOtherLogin;

/**
 * 微信回调页: 把授权结果交给 WXOtherLogin 后关闭
 */
public class SQWXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXOtherLogin.getInstance().onResp(getIntent().getIntExtra("errCode", -1), getIntent().getStringExtra("code"));
        finish();
    }
}
