/*
 * Click handler for the strategy icon that switches ServiceView to the source layout and starts
 * strategy loading from page 1.
 */
package com.ralrotia.views;

import android.view.View;

class StrategyIconClickListener implements View.OnClickListener
{
  final ServiceView serviceView;

  StrategyIconClickListener(ServiceView serviceView)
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
    serviceView.getData(ServiceView.STRATEGY);
  }
}
