package com.ralrotia.stubs;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Weibo sign-in service: it authorizes at once, as Weibo's app does after the
 * user agrees, and answers with access and refresh tokens and the user's uid.
 */
public class WeiboAuthService {
    /**
     * appKey is ignored, and Weibo's answer also carries expires_in.
     */
    public static void authorize(Context context, String appKey, SignInListener listener) {
        Bundle values = new Bundle();
        values.putString("access_token", SignInUser.token());
        values.putString("refresh_token", SignInUser.token());
        values.putString("uid", SignInUser.id(context, "wb"));
        listener.onComplete(values);
    }
}
