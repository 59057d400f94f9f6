package com.ralrotia.core;

class OtherLoginRunnable implements Runnable {
  final OtherLoginCallback outer;
  final String data;
  String beta;

  OtherLoginRunnable(OtherLoginCallback otherLoginCallback, String str) {
    outer = otherLoginCallback;
    data = str;
  }

  @Override
  public void run() {
    outer.manager.changeAccountPop.dismiss();
    if (outer.manager.isChangeAccount) {
    } else {
      outer.manager.handleAutoOtherLoginData(data, outer.listener);
    }
  }
}
