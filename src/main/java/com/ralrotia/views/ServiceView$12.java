package com.ralrotia.views;

import android.view.View;
import android.widget.AdapterView;

import com.ralrotia.bean.GiftBean;

class ServiceView$12 implements AdapterView.OnItemClickListener
{
  final ServiceView serviceView;

  ServiceView$12(ServiceView serviceView)
  {
    this.serviceView = serviceView;
  }
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Positions map straight into giftList, because sourcelistView has no header rows here. Mode 0
    // shows the gift description.
    if (serviceView.giftList != null)
    {
      GiftBean bean = serviceView.giftList.get(position);
      serviceView.showGiftInfoDialog("", bean, 0);
    }
  }
}
