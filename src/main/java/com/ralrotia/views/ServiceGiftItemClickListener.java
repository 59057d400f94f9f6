/*
 * Row click handler for the gift source list that opens ServiceView's gift detail dialog for the
 * tapped GiftBean.
 */
package com.ralrotia.views;

import android.view.View;
import android.widget.AdapterView;

import com.ralrotia.bean.GiftBean;

class ServiceGiftItemClickListener implements AdapterView.OnItemClickListener
{
  final ServiceView serviceView;

  ServiceGiftItemClickListener(ServiceView serviceView)
  {
    this.serviceView = serviceView;
  }
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Positions map straight into giftList, because sourcelistView has no header rows here.
    if (serviceView.giftList != null)
    {
      GiftBean bean = serviceView.giftList.get(position);
      // Opens the dialog with an empty first argument, in GIFT_GET_INFO mode.
      serviceView.showGiftInfoDialog("", bean, ServiceView.GIFT_GET_INFO);
    }
  }
}
