package com.ralrotia.core;

import android.os.Handler;
import android.os.Looper;

class OtherLoginCallback implements RequestCallBack {
  final SQwanManager manager;
  final SQResultListener listener;

  OtherLoginCallback(SQwanManager sQwanManager, SQResultListener sQResultListener) {
    manager = sQwanManager;
    listener = sQResultListener;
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
      if (manager.isChangeAccount) {
      } else {
        manager.handleAutoOtherLoginData(data, listener);
      }
    }
  }

  @Override
  public void onRequestError(String data) {
    manager.autoLoginError(data, listener);
  }
}
