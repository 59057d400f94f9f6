/*
 * Outcome callback: onSuccess carries a Bundle, onFailture a numeric code and text.
 */
package com.ralrotia.core;

import android.os.Bundle;

/**
 * 结果回调
 */
public interface SQResultListener {
    void onSuccess(Bundle b);

    void onFailture(int code, String msg);
}
