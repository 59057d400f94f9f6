package com.ralrotia.views;

import com.ralrotia.core.RequestCallBack;
import com.ralrotia.utils.ViewController;

import org.json.JSONObject;

/**
 * Fills the wallet view from the balance reply and swaps it in for the manager panel (8 is GONE, 0
 * is VISIBLE).
 */
class WalletCallBack implements RequestCallBack {
    final ManagerView manager;

    WalletCallBack(ManagerView stub) {
        this.manager = stub;
    }

    @Override
    public void onRequestSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // A state other than 1 shows the server's msg and leaves both panels unchanged.
            if (json.getInt("state") != 1) {
                ViewController.showToast(this.manager.getActivity(), json.getString("msg"));
                return;
            }
            JSONObject jSONObject = json.getJSONObject("data");
            this.manager.point.setText(jSONObject.getString("up") + "点");
            this.manager.money.setText(jSONObject.getString("ub") + "元");
            this.manager.managerLayout.setVisibility(8);
            this.manager.walletView.setVisibility(0);
        } catch (Exception e) {
            ViewController.showToast(this.manager.getActivity(), "网络异常，请稍候再试。");
        }
    }

    @Override
    public void onRequestError(String msg) {
        ViewController.showToast(this.manager.getActivity(), msg);
    }
}
