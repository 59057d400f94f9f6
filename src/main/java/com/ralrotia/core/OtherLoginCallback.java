/*
 * Handles the reply to the third-party auto-login request started by SQwanManager. A success is
 * ignored unless the progress popup is showing, and is delayed until the popup has been up
 * popDismissThreshold ms; it is dropped if the user chose to change account. Errors fall back to
 * the manual login dialog.
 */
package com.ralrotia.core;

import android.os.Handler;
import android.os.Looper;

class OtherLoginCallback implements RequestCallBack {
  final SQwanManager manager;
  final SQResultListener listener;

  OtherLoginCallback(SQwanManager manager, SQResultListener listener) {
    this.manager = manager;
    this.listener = listener;
  }

  @Override
  public void onRequestSuccess(String data) {
    if (manager.changeAccountPop == null || !manager.changeAccountPop.isShowing()) {
      return;
    }
    long duration = System.currentTimeMillis() - manager.popShowTime;
    if (duration < manager.popDismissThreshold) {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.postDelayed(new OtherLoginRunnable(this, data), manager.popDismissThreshold - duration);
    } else {
      // 关闭动画
      manager.changeAccountPop.dismiss();
      if (!manager.isChangeAccount) {
        manager.handleAutoOtherLoginData(data, listener);
      }
    }
  }

  @Override
  public void onRequestError(String data) {
    manager.autoLoginError(data, listener);
  }
}
