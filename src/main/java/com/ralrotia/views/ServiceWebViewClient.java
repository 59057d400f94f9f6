/*
 * WebView client for ServiceView that replaces a failed page with a local error page.
 */
package com.ralrotia.views;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.ralrotia.utils.Util;

class ServiceWebViewClient extends WebViewClient
{
  final ServiceView serviceView;

  ServiceWebViewClient(ServiceView serviceView)
  {
    this.serviceView = serviceView;
  }

  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    // Loading stops first, then the title reads as a network error and the HTML from the
    // kefu_webview_404 string resource is shown.
    view.stopLoading();
    serviceView.webviewTitle.setText("网络异常");
    view.loadData(serviceView.getActivity().getString(Util.getIdByName("kefu_webview_404", "string", serviceView.getActivity())), "text/html; charset=UTF-8", null);
  }
}
