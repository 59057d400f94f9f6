/*
 * Click handler for a service header entry that opens its ServiceBean page in ServiceView's
 * WebView.
 */
package com.ralrotia.views;

import android.view.View;
import com.ralrotia.bean.ServiceBean;

class NewsTitleClickListener implements View.OnClickListener
{
  final ServiceView serviceView;
  final ServiceBean bean;

  NewsTitleClickListener(ServiceView serviceView, ServiceBean bean)
  {
    this.serviceView = serviceView;
    this.bean = bean;
  }

  /**
   * Opens the header's article in the WebView; back returns to the service list.
   */
  public void onClick(View v)
  {
    serviceView.webviewTitle.setText(bean.getName());
    // The date is cleared so an earlier article's date doesn't stay on screen.
    serviceView.webviewTime.setText("");
    serviceView.webView.loadUrl(bean.getUrl());
    // false makes the back button show the service list rather than the source layout.
    serviceView.loadFromSource = false;
    serviceView.listView.setVisibility(View.GONE);
    serviceView.sourceLayout.setVisibility(View.GONE);
    serviceView.webviewLayout.setVisibility(View.VISIBLE);
  }
}
