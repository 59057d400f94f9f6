/*
 * Row click handler for the source list that opens the chosen NewsBean in ServiceView's WebView.
 */
package com.ralrotia.views;

import android.view.View;
import android.widget.AdapterView;
import com.ralrotia.bean.NewsBean;

class NewsItemClickListener implements AdapterView.OnItemClickListener
{
  final ServiceView serviceView;

  NewsItemClickListener(ServiceView serviceView)
  {
    this.serviceView = serviceView;
  }

  /**
   * Opens the article of the row in the WebView, with its title and date.
   */
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // position indexes newsList directly, with no header offset, unlike the service list.
    NewsBean bean = serviceView.newsList.get(position);
    serviceView.webviewTitle.setText(bean.getName());
    serviceView.webviewTime.setText(bean.getTime());
    serviceView.webView.loadUrl(bean.getUrl());
    // With loadFromSource true, WebBackClickListener returns to the source layout.
    serviceView.loadFromSource = true;
    serviceView.sourceLayout.setVisibility(View.GONE);
    serviceView.webviewLayout.setVisibility(View.VISIBLE);
  }
}
