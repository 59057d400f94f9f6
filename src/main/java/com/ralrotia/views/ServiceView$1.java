package com.ralrotia.views;

import android.view.View;

class ServiceView$1 implements View.OnClickListener
{
  final ServiceView serviceView;

  ServiceView$1(ServiceView serviceView)
  {
    this.serviceView = serviceView;
  }
  
  /**
   * Retries the whole service info request.
   */
  public void onClick(View v)
  {
    serviceView.geServicetData();
  }
}
