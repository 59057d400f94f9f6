/*
 * Row click handler for the service list that acts on each entry's URL scheme in ServiceView's
 * activity or WebView.
 */
package com.ralrotia.views;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import com.ralrotia.bean.ServiceBean;
import com.ralrotia.utils.Util;

class ServiceItemClickListener implements AdapterView.OnItemClickListener
{
  final ServiceView serviceView;

  ServiceItemClickListener(ServiceView serviceView)
  {
    this.serviceView = serviceView;
  }

  /**
   * tel: dials, mailto: writes a mail, qq: and weichat: copy the account; any other entry opens
   * its page in the WebView. Positions count the header row.
   */
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Positions include header rows, so with one header, position 1 maps to list index 0.
    ServiceBean bean = serviceView.list.get(position - serviceView.listView.getHeaderViewsCount());
    String url = bean.getUrl();
    if (url.startsWith("tel:"))
    {
      // ACTION_DIAL opens the dialer with the number filled in; it doesn't place the call.
      serviceView.getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
    }
    else if (url.startsWith("mailto:"))
    {
      serviceView.getActivity().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
    }
    else if (url.startsWith("qq:") || url.startsWith("weichat:"))
    {
      // Copies everything after the first colon, so "qq:abc" copies "abc", and the toast names the
      // entry.
      Util.copyString2System(serviceView.getActivity(), url.substring(url.indexOf(':') + 1), bean.getName() + "已复制");
    }
    else
    {
      serviceView.webviewTitle.setText(bean.getName());
      serviceView.webviewTime.setText("");
      serviceView.webView.loadUrl(url);
      // false makes the back button show the service list again.
      serviceView.loadFromSource = false;
      serviceView.listView.setVisibility(View.GONE);
      serviceView.webviewLayout.setVisibility(View.VISIBLE);
    }
  }
}
