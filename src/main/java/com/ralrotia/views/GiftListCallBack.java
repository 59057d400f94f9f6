/*
 * Handles the reply to a gift-list request for ManagerView, where first marks the initial load as
 * opposed to a later page. It clears the loading flag and parses the JSON envelope. It stores the
 * decoded page in giftList, then binds a new adapter over myGiftlist, appends the page to it, or
 * reports that there are no gifts. hasMore turns false when a page is empty, the total lcnt is at
 * most 10, or the loaded list reaches lcnt. On the first load, failures show the reload view.
 */
package com.ralrotia.views;

import android.view.View;

import com.google.gson.Gson;
import com.ralrotia.bean.MyGiftList;
import com.ralrotia.core.RequestCallBack;
import com.ralrotia.utils.ViewController;

import org.json.JSONObject;

class GiftListCallBack implements RequestCallBack {
    final ManagerView manager;
    final boolean first;

    GiftListCallBack(ManagerView manager, boolean first) {
        this.manager = manager;
        this.first = first;
    }

    @Override
    public void onRequestSuccess(String result) {
        // This is cleared before any parsing, so it is reset for every outcome of this reply,
        // including an exception.
        this.manager.loading = false;
        try {
            JSONObject json = new JSONObject(result);
            int state = json.getInt("state");
            // giftList is replaced before state is checked, so even a reply with a non-success
            // state overwrites the previous page.
            this.manager.giftList = new Gson().fromJson(json.getString("data"), MyGiftList.class);
            // For example, with lcnt 8 the test 8 <= 10 holds, so hasMore becomes false; a missing
            // or empty page does the same.
            if (this.manager.giftList.getList() == null || this.manager.giftList.getList().size() == 0 || this.manager.giftList.getLcnt() <= 10) {
                this.manager.hasMore = false;
            }
            // For a non-success state, the server's msg is shown and the list is revealed as it
            // is, with no data merged.
            if (state != 1) {
                ViewController.showToast(this.manager.getActivity(), json.getString("msg"));
                this.manager.netload.setVisibility(View.GONE);
                this.manager.listView.setVisibility(View.VISIBLE);
                return;
            }
            // hasalert makes the empty-list branch run only once per visit; MyGiftClickListener
            // resets it before each first load.
            if (!this.manager.hasalert && (this.manager.giftList.getList() == null || this.manager.giftList.getList().size() == 0)) {
                this.manager.hasalert = true;
                if (this.first) {
                    ViewController.showToast(this.manager.getActivity(), "您还没领取有礼包");
                    // An empty first load hides the list; an empty later page keeps the rows
                    // already shown visible.
                    this.manager.listView.setVisibility(View.GONE);
                } else {
                    this.manager.listView.setVisibility(View.VISIBLE);
                }
                this.manager.netload.setVisibility(View.GONE);
            } else if (this.first) {
                this.manager.myGiftlist = this.manager.giftList.getList();
                // The adapter is built over myGiftlist itself, so later addAll calls on that list
                // appear after notifyDataSetChanged.
                this.manager.myAdapter = this.manager.new MyGiftAdapter(this.manager.getActivity(), this.manager.myGiftlist);
                this.manager.listView.setAdapter(this.manager.myAdapter);
                this.manager.netload.setVisibility(View.GONE);
                this.manager.listView.setVisibility(View.VISIBLE);
                if (this.manager.myGiftlist.size() >= this.manager.giftList.getLcnt()) {
                    this.manager.hasMore = false;
                }
            } else {
                // containsAll, which relies on MyGiftBean's equals, stops the same page from being
                // appended twice; a page that only partly overlaps is still appended whole.
                if (!this.manager.myGiftlist.containsAll(this.manager.giftList.getList())) {
                    this.manager.myGiftlist.addAll(this.manager.giftList.getList());
                    this.manager.myAdapter.notifyDataSetChanged();
                }
                // For example, 20 loaded items with lcnt 20 sets hasMore to false.
                if (this.manager.myGiftlist.size() >= this.manager.giftList.getLcnt()) {
                    this.manager.hasMore = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse errors change the view only on the first load; a failed later page leaves the
            // list already shown untouched.
            if (this.first) {
                this.manager.netload.setVisibility(View.VISIBLE);
                this.manager.loadingView.setVisibility(View.GONE);
                this.manager.reload.setVisibility(View.VISIBLE);
                this.manager.listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestError(String msg) {
        this.manager.loading = false;
        this.manager.netload.setVisibility(View.VISIBLE);
        this.manager.loadingView.setVisibility(View.GONE);
        this.manager.reload.setVisibility(View.VISIBLE);
        this.manager.listView.setVisibility(View.GONE);
    }
}
