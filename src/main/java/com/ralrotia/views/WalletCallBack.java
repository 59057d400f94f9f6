/*
 * Only a reply with state 1 and a readable data object changes the screen. A different state, a
 * parse error or a request error shows a toast and leaves the manager panel in place.
 */
package com.ralrotia.views;

import android.view.View;

import com.ralrotia.core.RequestCallBack;
import com.ralrotia.utils.ViewController;

import org.json.JSONObject;

/**
 * Fills the wallet view from the balance reply and swaps it in for the manager panel.
 */
class WalletCallBack implements RequestCallBack {
    final ManagerView manager;

    WalletCallBack(ManagerView manager) {
        this.manager = manager;
    }

    @Override
    public void onRequestSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("state") != 1) {
                ViewController.showToast(this.manager.getActivity(), json.getString("msg"));
                return;
            }
            JSONObject jSONObject = json.getJSONObject("data");
            // up is shown as points and ub as yuan, each with its unit appended; for example, an
            // up of "30" displays as 30点.
            this.manager.point.setText(jSONObject.getString("up") + "点");
            this.manager.money.setText(jSONObject.getString("ub") + "元");
            // The panel is swapped only after both fields are set, so a missing up or ub throws
            // into the catch before the view changes.
            this.manager.managerLayout.setVisibility(View.GONE);
            this.manager.walletView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // All JSON errors, including a missing field, show the same generic network-error
            // toast.
            ViewController.showToast(this.manager.getActivity(), "网络异常，请稍候再试。");
        }
    }

    @Override
    public void onRequestError(String msg) {
        ViewController.showToast(this.manager.getActivity(), msg);
    }
}
