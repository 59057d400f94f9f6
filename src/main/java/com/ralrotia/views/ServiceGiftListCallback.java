/*
 * Request callback that parses the gift list response and shows it in ServiceView's source list,
 * or shows the reload panel when the response can't be read or the request fails.
 */
package com.ralrotia.views;

import android.view.View;

import com.google.gson.Gson;
import com.ralrotia.bean.GiftList;
import com.ralrotia.core.RequestCallBack;

import org.json.JSONObject;

class ServiceGiftListCallback implements RequestCallBack
{
  final ServiceView serviceView;

  ServiceGiftListCallback(ServiceView serviceView)
  {
    this.serviceView = serviceView;
  }
  
  /**
   * Each success replaces giftList and the adapter. Nothing is appended.
   */
  public void onRequestSuccess(String result)
  {
    try
    {
      JSONObject json = new JSONObject(result);
      int state = json.getInt("state");
      // getString throws when data is missing, and Gson runs before the state check, so a bad body
      // reaches the catch whatever its state.
      String data = json.getString("data");
      Gson gson = new Gson();
      GiftList list = gson.fromJson(data, GiftList.class);
      // A state other than 1 leaves the loading overlay visible, with no reload option.
      if (state == 1)
      {
        // The adapter wraps the same list object that is stored in giftList.
        serviceView.giftList = list.getList();
        serviceView.adapter = serviceView.new GiftAdapter(serviceView.getActivity(), serviceView.giftList);
        serviceView.sourcelistView.setAdapter(serviceView.adapter);
        serviceView.netload.setVisibility(View.GONE);
        serviceView.sourcelistView.setVisibility(View.VISIBLE);
        serviceView.sourceLine.setVisibility(View.VISIBLE);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Shows the reload button in place of the spinner and hides the list and its divider line.
      serviceView.netload.setVisibility(View.VISIBLE);
      serviceView.loadingView.setVisibility(View.GONE);
      serviceView.reload.setVisibility(View.VISIBLE);
      serviceView.sourcelistView.setVisibility(View.GONE);
      serviceView.sourceLine.setVisibility(View.GONE);
    }
  }
  
  public void onRequestError(String result)
  {
    // Same view state as a parse failure, so the user can retry.
    serviceView.netload.setVisibility(View.VISIBLE);
    serviceView.loadingView.setVisibility(View.GONE);
    serviceView.reload.setVisibility(View.VISIBLE);
    serviceView.sourcelistView.setVisibility(View.GONE);
    serviceView.sourceLine.setVisibility(View.GONE);
  }
}
