/*
 * Request callback that parses the service page response into a ServiceList, builds a fresh header
 * view and a ServiceAdapter from it, and shows the list. A parse failure or a request error swaps
 * in the reload panel. headView and isAddHead are shared with ServiceView and track which header
 * is attached.
 */
package com.ralrotia.views;

import android.view.View;

import com.google.gson.Gson;
import com.ralrotia.bean.ServiceList;
import com.ralrotia.core.RequestCallBack;
import com.ralrotia.utils.Util;

class ServiceInfoCallback implements RequestCallBack
{
  final ServiceView serviceView;

  ServiceInfoCallback(ServiceView serviceView)
  {
    this.serviceView = serviceView;
  }
  
  /**
   * A missing data object throws in the lines below and ends in the catch, which shows reload.
   */
  public void onRequestSuccess(String result)
  {
    try
    {
      Gson gson = new Gson();
      // The whole response body is mapped onto ServiceList, state and data together.
      ServiceList serviceList = gson.fromJson(result, ServiceList.class);
      if (serviceList.getState() == 1)
      {
        // A new header view is inflated and filled on every successful response.
        View headerView = serviceView.getActivity().getLayoutInflater().inflate(Util.getIdByName("sy37_adapter_service_down", "layout", serviceView.getActivity().getPackageName(), serviceView.getActivity()), null);
        // The header is filled before the list rows are taken from the same data object.
        serviceView.initHeadView(headerView, serviceList.getData());
        serviceView.list = serviceList.getData().getQt();
        ServiceView.ServiceAdapter adapter = serviceView.new ServiceAdapter(serviceView.getActivity(), serviceView.list);
        // The fresh header takes the place of the one an earlier success added.
        if (serviceView.listView.removeHeaderView(serviceView.headView))
        {
          serviceView.isAddHead = false;
        }
        serviceView.headView = headerView;
        // The header is added when none is attached. Passing false makes it unselectable, so
        // tapping it triggers no item click.
        if (!serviceView.isAddHead)
        {
          serviceView.isAddHead = true;
          // Added before setAdapter, since older Android versions reject headers added after an
          // adapter is set.
          serviceView.listView.addHeaderView(headerView, null, false);
        }
        // Rows are drawn without dividers.
        serviceView.listView.setDividerHeight(0);
        serviceView.listView.setAdapter(adapter);
        // A state other than 1 skips this block and leaves netload as it was.
        serviceView.netload.setVisibility(View.GONE);
        serviceView.listView.setVisibility(View.VISIBLE);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Any exception while parsing or building views shows the reload button and hides the list.
      serviceView.netload.setVisibility(View.VISIBLE);
      serviceView.loadingView.setVisibility(View.GONE);
      serviceView.reload.setVisibility(View.VISIBLE);
      serviceView.listView.setVisibility(View.GONE);
    }
  }
  
  public void onRequestError(String result)
  {
    serviceView.netload.setVisibility(View.VISIBLE);
    serviceView.loadingView.setVisibility(View.GONE);
    serviceView.reload.setVisibility(View.VISIBLE);
    serviceView.listView.setVisibility(View.GONE);
  }
}
