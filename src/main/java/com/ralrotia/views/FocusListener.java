/*
 * Sends a tracking action through the LoginView's request manager whenever a watched view gains
 * focus.
 */
package com.ralrotia.views;

import android.view.View;

/**
 * 焦点变化监听器
 */
class FocusListener implements View.OnFocusChangeListener {

    final LoginView loginView;

    FocusListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Nothing is sent when focus is lost or when isQuickClick reports true.
        if (hasFocus && !loginView.isQuickClick()) {
            loginView.requestManager.sdkTrackAction("4", false);
        }
    }
}
