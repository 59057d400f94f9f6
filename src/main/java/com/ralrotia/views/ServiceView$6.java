package com.ralrotia.views;

import android.view.View;

class ServiceView$6 implements View.OnClickListener
{
  final ServiceView serviceView;

  ServiceView$6(ServiceView serviceView)
  {
    this.serviceView = serviceView;
  }

  /**
   * Leaves the source list for the service list.
   */
  public void onClick(View v)
  {
    serviceView.sourceLayout.setVisibility(View.GONE);
    serviceView.listView.setVisibility(View.VISIBLE);
  }
}
