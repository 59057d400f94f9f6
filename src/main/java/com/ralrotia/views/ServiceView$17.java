package com.ralrotia.views;

import android.view.View;

class ServiceView$17 implements View.OnClickListener
{
  final ServiceView serviceView;

  ServiceView$17(ServiceView serviceView)
  {
    this.serviceView = serviceView;
  }

  /**
   * Starts strategy from page 1 in the source layout.
   */
  public void onClick(View v)
  {
    serviceView.page = 1;
    serviceView.listView.setVisibility(View.GONE);
    serviceView.webviewLayout.setVisibility(View.GONE);
    serviceView.sourceLayout.setVisibility(View.VISIBLE);
    // 1 is the STRATEGY index in getData.
    serviceView.getData(1);
  }
}
