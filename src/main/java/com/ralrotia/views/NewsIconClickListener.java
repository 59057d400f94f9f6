/*
 * Click handler for the news icon that switches ServiceView to its source list and starts a fresh
 * news load, keeping no state of its own.
 */
package com.ralrotia.views;

import android.view.View;

class NewsIconClickListener implements View.OnClickListener
{
  final ServiceView serviceView;

  NewsIconClickListener(ServiceView serviceView)
  {
    this.serviceView = serviceView;
  }
  
  /**
   * Starts news from page 1 and shows the source layout in place of the service list and WebView.
   */
  public void onClick(View v)
  {
    serviceView.page = 1;
    serviceView.listView.setVisibility(View.GONE);
    serviceView.webviewLayout.setVisibility(View.GONE);
    serviceView.sourceLayout.setVisibility(View.VISIBLE);
    serviceView.getData(ServiceView.NEWS);
  }
}
