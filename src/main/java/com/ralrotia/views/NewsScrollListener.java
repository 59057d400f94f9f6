/*
 * Scroll listener that pages the news list in ServiceView through its shared page and loading
 * fields.
 */
package com.ralrotia.views;

import android.widget.AbsListView;

class NewsScrollListener implements AbsListView.OnScrollListener
{
  final ServiceView serviceView;

  NewsScrollListener(ServiceView serviceView)
  {
    this.serviceView = serviceView;
  }

  public void onScrollStateChanged(AbsListView view, int scrollState) {}

  /**
   * News paging: loads the next page when the last visible row is within two rows of the end.
   */
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount + 2 > totalItemCount && !serviceView.loading)
    {
      // loading is set before the request so further scroll events don't ask for the same page
      // again. For example, first 8 + visible 3 + 2 = 13 > total 12 triggers a load.
      serviceView.loading = true;
      serviceView.page++;
      serviceView.getNewsOrStrategyData(false, "xw");
    }
  }
}
