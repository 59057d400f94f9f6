package com.ralrotia.views;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ralrotia.bean.UserInfo;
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
        if (TextUtils.isEmpty(((UserInfo) this.loginView.accountList.get(index)).getAlias())) {
            LoginView.loginName.setText(((UserInfo) this.loginView.accountList.get(index)).getUname());
        } else {
            LoginView.loginName.setText(((UserInfo) this.loginView.accountList.get(index)).getAlias());
        }
        LoginView.loginPW.setText(ZipString.zipString2Json(((UserInfo) this.loginView.accountList.get(index)).getUpwd()));
        LoginView.loginName.setGravity(16);
        LoginView.loginPW.setGravity(16);
    }
}
