/*
 * Starts the payment flow through the manager view's own manager object, but only when a login
 * token is present.
 */
package com.ralrotia.views;

import android.view.View;

import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;

class OutPayClickListener implements View.OnClickListener {
    final ManagerView manager;

    OutPayClickListener(ManagerView manager) {
        this.manager = manager;
    }

    public void onClick(View v) {
        // A null token and an empty token are both treated as expired, and the toast asks the user
        // to log in again.
        if (Util.getToken(this.manager.context) == null || "".equals(Util.getToken(this.manager.context))) {
            ViewController.showToast(this.manager.context, "您的身份认证token已过期，请重新登录");
            return;
        }
        // Every string argument is empty and the numbers are 0, 0.0f, 10, 0 and 0; outPay defines
        // what each position means.
        this.manager.manager.outPay(this.manager.context, "", "", "", "", "", "", "", 0, 0.0f, 10, "", 0, 0, null);
    }
}
