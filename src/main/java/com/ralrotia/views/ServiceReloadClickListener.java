/*
 * Click handler for the service page reload button that calls back into ServiceView and keeps no
 * state.
 */
package com.ralrotia.views;

import android.view.View;

class ServiceReloadClickListener implements View.OnClickListener
{
  final ServiceView serviceView;

  ServiceReloadClickListener(ServiceView serviceView)
  {
    this.serviceView = serviceView;
  }
  
  /**
   * Retries the whole service info request.
   */
  public void onClick(View v)
  {
    serviceView.getServiceData();
  }
}
