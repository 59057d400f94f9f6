/*
 * A Handler that fills ManagerView's profile fields from a fetched UserInfo. Message code -1 shows
 * a network-error toast. Code 1 expects a UserInfo in obj and copies the username, nickname, sex,
 * birthday and phone into the views. Any other code is ignored.
 */
package com.ralrotia.views;

import android.os.Handler;
import android.os.Message;

import com.ralrotia.bean.UserInfo;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;

class UserInfoHandler extends Handler {
    final ManagerView manager;

    UserInfoHandler(ManagerView manager) {
        this.manager = manager;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                ViewController.showToast(this.manager.getActivity(), "网络异常，请稍候再试。");
                return;
            case 1:
                try {
                    UserInfo bean = (UserInfo) msg.obj;
                    // The username comes from local storage through Util, not from the received
                    // bean.
                    this.manager.userName.setText(Util.getUsername(this.manager.getActivity()));
                    // The nickname is saved locally before it is shown, so local storage follows
                    // the server value.
                    Util.setUsernick(this.manager.getActivity(), bean.getNick());
                    this.manager.newNick.setText(bean.getNick());
                    // Sex codes "0", "1" and "2" each check one of the three options and clear the
                    // other two; any other value leaves all three as they were.
                    if (bean.getSex().equals("0")) {
                        this.manager.isMan.setChecked(true);
                        this.manager.isWoman.setChecked(false);
                        this.manager.isSecret.setChecked(false);
                    }
                    if (bean.getSex().equals("1")) {
                        this.manager.isWoman.setChecked(true);
                        this.manager.isMan.setChecked(false);
                        this.manager.isSecret.setChecked(false);
                    }
                    if (bean.getSex().equals("2")) {
                        this.manager.isSecret.setChecked(true);
                        this.manager.isMan.setChecked(false);
                        this.manager.isWoman.setChecked(false);
                    }
                    this.manager.newBirthday.setText(bean.getBirth());
                    this.manager.newMobile.setText(bean.getPhone());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    ViewController.showToast(this.manager.getActivity(), "网络异常，请稍候再试。");
                    return;
                }
            default:
                return;
        }
    }
}
