/*
 * Opens the SDK shop page: each click passes INewUrl.SHOP and the manager view's context to
 * AppUtils.toSdkUrl.
 */
package com.ralrotia.views;

import android.view.View;

import com.ralrotia.core.INewUrl;
import com.ralrotia.utils.AppUtils;

class ShopClickListener implements View.OnClickListener {
    final ManagerView manager;

    ShopClickListener(ManagerView manager) {
        this.manager = manager;
    }

    public void onClick(View v) {
        AppUtils.toSdkUrl(this.manager.context, INewUrl.SHOP);
    }
}
