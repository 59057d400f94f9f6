/*
 * Scroll listener that pages the strategy list in ServiceView through its shared page and loading
 * fields.
 */
package com.ralrotia.views;

import android.widget.AbsListView;

class StrategyScrollListener implements AbsListView.OnScrollListener
{
  final ServiceView serviceView;

  StrategyScrollListener(ServiceView serviceView)
  {
    this.serviceView = serviceView;
  }
  
  public void onScrollStateChanged(AbsListView view, int scrollState) {}
  
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // Only pages once real rows exist, so an empty list with headers or footers never triggers a
    // load.
    if (totalItemCount - serviceView.sourcelistView.getHeaderViewsCount() - serviceView.sourcelistView.getFooterViewsCount() > 0)
    {
      // Loads when the last visible row is within two rows of the end. For example, first 5 +
      // visible 4 + 2 = 11 > total 10.
      int lastVisible = firstVisibleItem + visibleItemCount + 2;
      if ((lastVisible > totalItemCount) && (!serviceView.loading))
      {
        // loading is set before the request so further scroll events don't ask for the same page
        // again.
        serviceView.loading = true;
        serviceView.page++;
        // Strategy paging always requests the "gl" source.
        serviceView.getNewsOrStrategyData(false, "gl");
      }
    }
  }
}
