package com.ralrotia.views;

import android.view.View;

class WalletBackClickListener implements View.OnClickListener {
    final ManagerView manager;

    WalletBackClickListener(ManagerView stub) {
        this.manager = stub;
    }

    public void onClick(View v) {
        // Clears the balances and returns to the manager panel, undoing WalletCallBack's swap.
        this.manager.money.setText("");
        this.manager.point.setText("");
        this.manager.managerLayout.setVisibility(0);
        this.manager.walletView.setVisibility(8);
    }
}
