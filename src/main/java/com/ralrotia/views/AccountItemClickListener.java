/*
 * Fills the login name and password fields from a saved account when a row of the account
 * drop-down list is tapped, closing the popup first.
 */
package com.ralrotia.views;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.ralrotia.utils.ZipString;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final LoginView loginView;

    AccountItemClickListener(LoginView loginView) {
        this.loginView = loginView;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list is shown in reverse order of accountList
        int index = (this.loginView.accountList.size() - position) - 1;
        if (this.loginView.mPopupWindow != null) {
            this.loginView.mPopupWindow.dismiss();
        }
        // The alias replaces the user name whenever it is non-empty, and TextUtils.isEmpty treats
        // null and "" alike.
        if (TextUtils.isEmpty(this.loginView.accountList.get(index).getAlias())) {
            LoginView.loginName.setText(this.loginView.accountList.get(index).getUname());
        } else {
            LoginView.loginName.setText(this.loginView.accountList.get(index).getAlias());
        }
        // The stored password is passed through ZipString.zipString2Json before it is placed in
        // the password field.
        LoginView.loginPW.setText(ZipString.zipString2Json(this.loginView.accountList.get(index).getUpwd()));
        LoginView.loginName.setGravity(Gravity.CENTER_VERTICAL);
        LoginView.loginPW.setGravity(Gravity.CENTER_VERTICAL);
    }
}
