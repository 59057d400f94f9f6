/*
 * Switches the shared LoginView to its login layout when the attached view is clicked.
 */
package com.ralrotia.views;

import android.view.View;

class LoginLayoutClickListener implements View.OnClickListener {
    final LoginView loginView;

    LoginLayoutClickListener(LoginView loginView) {
        this.loginView = loginView;
    }

    public void onClick(View v) {
        this.loginView.showViewLayout(LoginView.ViewLayout.LOGIN);
    }
}
