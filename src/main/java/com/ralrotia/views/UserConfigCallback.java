package com.ralrotia.views;

import android.text.TextUtils;

import com.ralrotia.core.AntiManager;
import com.ralrotia.core.RequestCallBack;

import org.json.JSONObject;

/**
 * 用户配置回调
 */
class UserConfigCallback implements RequestCallBack {
    final RegisterResponseCallback outer;

    UserConfigCallback(RegisterResponseCallback o) {
        this.outer = o;
    }

    @Override
    public void onRequestSuccess(String result) {

        try {
            JSONObject bodySobj1 = new JSONObject(result);
            int state = bodySobj1.has("state") ? bodySobj1.getInt("state") : 0;
            if (state == 1) {
                String data = bodySobj1.has("data") ? bodySobj1.getString("data") : "";
                if (!TextUtils.isEmpty(data))
                    AntiManager.getInstance().startAnti(outer.outer.outer.loginView.getActivity(), data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestError(String errorMsg) {

    }
}
