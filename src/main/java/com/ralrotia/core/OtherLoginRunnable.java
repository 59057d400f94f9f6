/*
 * Runs the delayed half of OtherLoginCallback's success path: closes the popup, then parses the
 * saved reply unless the user chose to change account.
 */
package com.ralrotia.core;

class OtherLoginRunnable implements Runnable {
  final OtherLoginCallback outer;
  final String data;
  String beta;

  OtherLoginRunnable(OtherLoginCallback outer, String data) {
    this.outer = outer;
    this.data = data;
  }

  @Override
  public void run() {
    outer.manager.changeAccountPop.dismiss();
    if (!outer.manager.isChangeAccount) {
      outer.manager.handleAutoOtherLoginData(data, outer.listener);
    }
  }
}
