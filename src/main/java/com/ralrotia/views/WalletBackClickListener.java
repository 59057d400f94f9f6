/*
 * Back button of the wallet view: it clears the shown point and money balances, then swaps the
 * manager panel back in.
 */
package com.ralrotia.views;

import android.view.View;

class WalletBackClickListener implements View.OnClickListener {
    final ManagerView manager;

    WalletBackClickListener(ManagerView manager) {
        this.manager = manager;
    }

    public void onClick(View v) {
        // The fields are emptied so old balances are not seen before WalletCallBack fills them
        // again.
        this.manager.money.setText("");
        this.manager.point.setText("");
        this.manager.managerLayout.setVisibility(View.VISIBLE);
        this.manager.walletView.setVisibility(View.GONE);
    }
}
