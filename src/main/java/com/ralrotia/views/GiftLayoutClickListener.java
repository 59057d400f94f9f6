/*
 * Switches a ServiceView to its source layout for gifts and hides the list and web layouts. page
 * is reset before getData is called, so the request starts at page 1 rather than at a page left
 * over from earlier scrolling.
 */
package com.ralrotia.views;

import android.view.View;
import com.ralrotia.bean.GiftBean;

class GiftLayoutClickListener implements View.OnClickListener
{
  final ServiceView serviceView;
  final GiftBean giftBean;

  GiftLayoutClickListener(ServiceView serviceView, GiftBean giftBean)
  {
    this.serviceView = serviceView;
    this.giftBean = giftBean;
  }

  /**
   * Opens the gift list from page 1 in the source layout.
   */
  public void onClick(View v)
  {
    serviceView.page = 1;
    serviceView.listView.setVisibility(View.GONE);
    serviceView.webviewLayout.setVisibility(View.GONE);
    serviceView.sourceLayout.setVisibility(View.VISIBLE);
    serviceView.getData(ServiceView.GIFT);
  }
}
