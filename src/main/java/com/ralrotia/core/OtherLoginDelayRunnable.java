/*
 * Closes the login popup and, unless the user chose to change account, passes nurl and the
 * parent's beta to SQwanManager.read without parsing any server reply.
 */
package com.ralrotia.core;

import android.os.Bundle;
import android.util.Log;

class OtherLoginDelayRunnable implements Runnable {
  final OtherLoginRunnable parent;
  final String nurl;

  OtherLoginDelayRunnable(OtherLoginRunnable parent, String nurl) {
    this.parent = parent;
    this.nurl = nurl;
  }

  @Override
  public void run() {
    parent.outer.manager.changeAccountPop.dismiss();
    if (parent.outer.manager.isChangeAccount) return;
    Bundle b = new Bundle();
    b.putString("nurl", nurl);
    b.putString("beta", parent.beta);
    Log.e("SQwanManager", "\u81ea\u52a8\u767b\u5f55\u56de\u8c03");
    parent.outer.manager.read(parent.outer.listener, b);
  }
}
