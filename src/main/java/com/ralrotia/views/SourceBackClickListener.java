/*
 * Back handler for the source list that hides the source layout and shows the service list; the
 * WebView layout is left untouched.
 */
package com.ralrotia.views;

import android.view.View;

class SourceBackClickListener implements View.OnClickListener
{
  final ServiceView serviceView;

  SourceBackClickListener(ServiceView serviceView)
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
