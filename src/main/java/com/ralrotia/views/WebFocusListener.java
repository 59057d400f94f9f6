/*
 * Focus listener for ServiceView's WebView.
 */
package com.ralrotia.views;

import android.view.View;

class WebFocusListener implements View.OnFocusChangeListener
{
  final ServiceView serviceView;

  WebFocusListener(ServiceView serviceView)
  {
    this.serviceView = serviceView;
  }

  /**
   * Lets the page's input fields take the keyboard once the WebView has focus.
   */
  public void onFocusChange(View v, boolean hasFocus)
  {
    if (hasFocus)
    {
      // Called only when focus is gained; losing focus does nothing.
      v.requestFocusFromTouch();
    }
  }
}
