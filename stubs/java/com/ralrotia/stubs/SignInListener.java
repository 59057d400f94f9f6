package com.ralrotia.stubs;

import android.os.Bundle;

/**
 * Stand-in part: the result callback of the QQ and Weibo sign-in stand-ins.
 */
public interface SignInListener {
    /**
     * QQ's and Weibo's own listeners also have onCancel.
     */
    void onComplete(Bundle values);

    void onError(int code, String msg);
}
