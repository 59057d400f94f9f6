/*
 * Binds one gift code and its dialog, both fixed at construction, to a button. The copy goes
 * through Util.copyString2System, which also shows the confirmation toast, and only then is the
 * dialog dismissed.
 */
package com.ralrotia.views;

import android.app.Dialog;
import android.view.View;
import com.ralrotia.utils.Util;

class GiftCodeCopyClickListener implements View.OnClickListener
{
  final ServiceView serviceView;
  final String content;
  final Dialog alert;

  GiftCodeCopyClickListener(ServiceView serviceView, String content, Dialog alert)
  {
    this.serviceView = serviceView;
    this.content = content;
    this.alert = alert;
  }

  /**
   * Copies the received gift code and closes the dialog.
   */
  public void onClick(View v)
  {
    Util.copyString2System(serviceView.getActivity(), content, "礼包码已复制到剪切板");
    alert.dismiss();
  }
}
