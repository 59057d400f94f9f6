/*
 * Switches the shared LoginView to its email registration layout when the attached view is
 * clicked.
 */
package com.ralrotia.views;

import android.view.View;

class RegByEmailAltClickListener implements View.OnClickListener {
    final LoginView loginView;

    RegByEmailAltClickListener(LoginView loginView) {
        this.loginView = loginView;
    }

    public void onClick(View v) {
        this.loginView.showViewLayout(LoginView.ViewLayout.REG_BY_EMAIL);
    }
}
