/*
 * Back button of the gift list screen: it shows the manager panel again and hides the list layout,
 * keeping any loaded list data.
 */
package com.ralrotia.views;

import android.view.View;

class ListBackClickListener implements View.OnClickListener {
    final ManagerView manager;

    ListBackClickListener(ManagerView manager) {
        this.manager = manager;
    }

    public void onClick(View v) {
        this.manager.managerLayout.setVisibility(View.VISIBLE);
        this.manager.listViewLayout.setVisibility(View.GONE);
    }
}
