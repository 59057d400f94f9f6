/*
 * Click handler for one gift row that copies that gift's card string to the system clipboard,
 * using the context of the adapter's enclosing manager view.
 */
package com.ralrotia.views;

import android.view.View;

import com.ralrotia.bean.MyGiftBean;
import com.ralrotia.utils.Util;

class CopyCardClickListener implements View.OnClickListener {
    final MyGiftBean bean;
    final ManagerView.MyGiftAdapter adapter;

    CopyCardClickListener(ManagerView.MyGiftAdapter myGiftAdapter, MyGiftBean myGiftBean) {
        this.adapter = myGiftAdapter;
        this.bean = myGiftBean;
    }

    public void onClick(View v) {
        // The third argument is the confirmation text shown after copying; it says the card number
        // was copied to the clipboard.
        Util.copyString2System(this.adapter.manager.context, this.bean.getCard(), "卡号已成功复制到剪切板");
    }
}
