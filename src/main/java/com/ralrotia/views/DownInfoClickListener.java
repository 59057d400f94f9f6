/*
 * Runs the download-info handling for the configured package on click, printing and swallowing any
 * exception so that it never leaves the click handler.
 */
package com.ralrotia.views;

import android.view.View;

import com.ralrotia.core.IConfig;

class DownInfoClickListener implements View.OnClickListener {
    final LoginView loginView;

    DownInfoClickListener(LoginView loginView) {
        this.loginView = loginView;
    }

    public void onClick(View v) {
        try {
            this.loginView.handleDownInfo(IConfig.packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
