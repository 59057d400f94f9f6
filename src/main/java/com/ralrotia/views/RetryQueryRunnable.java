/*
 * Runs one delayed registration poll, reading LoginView.retryCount when it fires rather than when
 * it was scheduled, so the increment from retryQueryMsgRegResult is included.
 */
package com.ralrotia.views;

class RetryQueryRunnable implements Runnable {
    final RegMsgSendCallback sendCallback;
    final String vsign;

    RetryQueryRunnable(RegMsgSendCallback sendCallback, String vsign) {
        this.sendCallback = sendCallback;
        this.vsign = vsign;
    }

    public void run() {
        this.sendCallback.queryMsgRegResult(this.vsign, this.sendCallback.clickListener.loginView.retryCount);
    }
}
