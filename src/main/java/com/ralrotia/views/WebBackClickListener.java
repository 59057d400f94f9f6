/*
 * Back handler for ServiceView's WebView that blanks the page and returns to whichever list
 * loadFromSource names.
 */
package com.ralrotia.views;

import android.view.View;

class WebBackClickListener implements View.OnClickListener
{
  final ServiceView serviceView;

  WebBackClickListener(ServiceView serviceView)
  {
    this.serviceView = serviceView;
  }

  /**
   * Closes the WebView and returns to the list it was opened from.
   */
  public void onClick(View v)
  {
    serviceView.webviewTitle.setText("");
    // A blank page replaces the article, so the next open doesn't briefly show the old one.
    serviceView.webView.loadData("", "text/html", "utf-8");
    serviceView.webviewLayout.setVisibility(View.GONE);
    // The source layout is shown when the article came from it; the service list is shown
    // otherwise.
    if (serviceView.loadFromSource)
    {
      serviceView.sourceLayout.setVisibility(View.VISIBLE);
    }
    else
    {
      serviceView.listView.setVisibility(View.VISIBLE);
    }
  }
}
