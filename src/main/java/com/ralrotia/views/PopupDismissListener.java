/*
 * Resets the account-selection arrow icon to its down drawable when the popup closes.
 */
package com.ralrotia.views;

import android.widget.PopupWindow;

import com.ralrotia.utils.Util;

/**
 * 弹窗消失监听器
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

    final LoginView loginView;

    PopupDismissListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onDismiss() {
        // The icon view may be null, and in that case dismissal changes nothing.
        if (loginView.fg_select_account != null) {
            loginView.fg_select_account.setImageResource(Util.getIdByName(
                    "sy37_user_set_down_bg_down", "drawable", loginView.getActivity().getPackageName(), loginView.getActivity()));
        }
    }
}
