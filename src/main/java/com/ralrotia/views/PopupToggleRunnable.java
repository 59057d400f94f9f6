/*
 * Shows the account popup if it is hidden and dismisses it if it is showing. It runs only as
 * posted by AccountPopupClickListener, which builds mPopupWindow before posting.
 */
package com.ralrotia.views;

import android.os.Build;
import android.view.Gravity;
import android.view.View;

class PopupToggleRunnable implements Runnable {
    final AccountPopupClickListener clickListener;
    final View anchorView;

    PopupToggleRunnable(AccountPopupClickListener clickListener, View anchorView) {
        this.clickListener = clickListener;
        this.anchorView = anchorView;
    }

    public void run() {
        if (!this.clickListener.loginView.mPopupWindow.isShowing()) {
            this.clickListener.loginView.fg_select_account.invalidate();
            // On API 24 the popup is placed at an explicit screen position below the account row
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int[] location = new int[2];
                this.clickListener.loginView.loginAccountRow.getLocationOnScreen(location);
                this.clickListener.loginView.mPopupWindow.showAtLocation(this.anchorView, Gravity.NO_GRAVITY, location[0], location[1] + this.anchorView.getHeight());
                return;
            }
            this.clickListener.loginView.mPopupWindow.showAsDropDown(this.clickListener.loginView.loginAccountRow);
            return;
        }
        this.clickListener.loginView.mPopupWindow.dismiss();
    }
}
