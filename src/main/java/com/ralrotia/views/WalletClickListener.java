/*
 * Opens the wallet: with a non-empty login token it asks the manager view to fetch the wallet,
 * otherwise it shows a toast telling the user to log in first.
 */
package com.ralrotia.views;

import android.view.View;

import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;

class WalletClickListener implements View.OnClickListener {
    final ManagerView manager;

    WalletClickListener(ManagerView manager) {
        this.manager = manager;
    }

    public void onClick(View v) {
        if (Util.getToken(this.manager.getActivity()).equals("")) {
            ViewController.showToast(this.manager.getActivity(), "请先登录");
        } else {
            this.manager.getUserWallet();
        }
    }
}
