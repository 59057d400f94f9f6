package com.ralrotia.stubs;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the WeChat sign-in service: it authorizes at once, as WeChat's app does after the
 * user agrees, and answers the way WeChat does, by starting the app's
 * &lt;package&gt;.wxapi.WXEntryActivity with the result ("errCode" 0 and an authorization "code").
 * The code carries the user's openid, so the platform stand-in can exchange it.
 */
public class WeChatAuthService {
    public static void sendAuth(Context context, String appId) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("errCode", 0);
        // Unlike WeChat, whose code is opaque until exchanged with its server for the openid.
        intent.putExtra("code", SignInUser.id(context, "wx") + "." + SignInUser.token());
        context.startActivity(intent);
    }
}
