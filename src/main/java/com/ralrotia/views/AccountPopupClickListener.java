/*
 * Toggles the saved-account popup on a tap. Quick repeat taps are ignored, the popup is built
 * lazily the first time, and the show-or-hide step is posted to run later on the view's queue.
 */
package com.ralrotia.views;

import android.view.View;

class AccountPopupClickListener implements View.OnClickListener {
    final LoginView loginView;

    AccountPopupClickListener(LoginView loginView) {
        this.loginView = loginView;
    }

    public void onClick(View v) {
        if (this.loginView.isQuickClick()) {
            return;
        }
        if (this.loginView.mPopupWindow == null) {
            this.loginView.initPopWindows();
        }
        v.post(new PopupToggleRunnable(this, v));
    }
}
