package com.ralrotia.stubs;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the QQ sign-in service: it authorizes at once, as QQ's app does after the user
 * agrees, and answers with an access token and the user's openid.
 */
public class QQAuthService {
    public static void login(Context context, String appId, SignInListener listener) {
        Bundle values = new Bundle();
        // appId is ignored, and QQ's answer also carries expires_in.
        values.putString("access_token", SignInUser.token());
        values.putString("openid", SignInUser.id(context, "qq"));
        listener.onComplete(values);
    }
}
