package com.ralrotia.views;

import android.view.View;

import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;

class MyGiftClickListener implements View.OnClickListener {
    final ManagerView manager;

    MyGiftClickListener(ManagerView stub) {
        this.manager = stub;
    }

    public void onClick(View v) {
        // An empty token means not logged in, and the gift list is then never requested.
        if (Util.getToken(this.manager.getActivity()).equals("")) {
            ViewController.showToast(this.manager.getActivity(), "请先登录");
            return;
        }
        this.manager.loadType = 0;
        this.manager.listViewTitle.setText("我的礼包");
        this.manager.managerLayout.setVisibility(8);
        this.manager.listViewLayout.setVisibility(0);
        this.manager.netload.setVisibility(0);
        this.manager.loadingView.setVisibility(0);
        this.manager.reload.setVisibility(8);
        this.manager.listView.setVisibility(8);
        // Reset so an empty result can show its alert again on this opening.
        this.manager.hasalert = false;
        this.manager.getMyGiftData(true);
    }
}
