/*
 * Opens the my-gifts list screen for a logged-in user and starts its first data load with a
 * loading state shown.
 */
package com.ralrotia.views;

import android.view.View;

import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;

class MyGiftClickListener implements View.OnClickListener {
    final ManagerView manager;

    MyGiftClickListener(ManagerView manager) {
        this.manager = manager;
    }

    public void onClick(View v) {
        // An empty token counts as not logged in; the user gets a toast and the list screen stays
        // closed.
        if (Util.getToken(this.manager.getActivity()).equals("")) {
            ViewController.showToast(this.manager.getActivity(), "请先登录");
            return;
        }
        // loadType 0 is the mode GiftItemClickListener requires before it opens gift details.
        this.manager.loadType = 0;
        this.manager.listViewTitle.setText("我的礼包");
        this.manager.managerLayout.setVisibility(View.GONE);
        this.manager.listViewLayout.setVisibility(View.VISIBLE);
        // netload is shown with its spinner and the list is hidden until GiftListCallBack decides
        // what to reveal.
        this.manager.netload.setVisibility(View.VISIBLE);
        this.manager.loadingView.setVisibility(View.VISIBLE);
        this.manager.reload.setVisibility(View.GONE);
        this.manager.listView.setVisibility(View.GONE);
        // hasalert is reset so an empty result shows its toast again on this visit.
        this.manager.hasalert = false;
        this.manager.getMyGiftData(true);
    }
}
