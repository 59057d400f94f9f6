package com.ralrotia.views;

import android.view.View;

class ListBackClickListener implements View.OnClickListener {
    final ManagerView manager;

    ListBackClickListener(ManagerView stub) {
        this.manager = stub;
    }

    public void onClick(View v) {
        // Returns from the gift list to the manager panel; the list contents are kept.
        this.manager.managerLayout.setVisibility(0);
        this.manager.listViewLayout.setVisibility(8);
    }
}
