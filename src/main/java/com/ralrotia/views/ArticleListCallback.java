/*
 * Handles the response for one page of the article list in a ServiceView by writing straight into
 * its fields. The first flag chooses between installing a new adapter and appending to the
 * existing list. A later page therefore relies on an earlier first-page success having set
 * newsList and listAdapter. Both the success and the error path clear ServiceView.loading before
 * anything else.
 */
package com.ralrotia.views;

import android.view.View;

import com.google.gson.Gson;
import com.ralrotia.bean.NewsList;
import com.ralrotia.core.RequestCallBack;

import org.json.JSONObject;

class ArticleListCallback implements RequestCallBack
{
  final ServiceView serviceView;
  /**
   * True when this response should replace the list and adapter rather than append to them.
   */
  final boolean first;

  ArticleListCallback(ServiceView serviceView, boolean first)
  {
    this.serviceView = serviceView;
    this.first = first;
  }
  
  /**
   * A state other than 1 changes nothing and leaves the loading overlay as it is.
   */
  public void onRequestSuccess(String result)
  {
    serviceView.loading = false;
    try
    {
      JSONObject json = new JSONObject(result);
      // state and data are both read before the state check. A missing data key therefore throws
      // and takes the failure path even when state is not 1.
      int state = json.getInt("state");
      String data = json.getString("data");
      Gson gson = new Gson();
      NewsList list = gson.fromJson(data, NewsList.class);
      if (state == 1)
      {
        // The first empty result only sets hasalert. The list and overlay stay untouched.
        if (!serviceView.hasalert && (list.getList() == null || list.getList().size() == 0))
        {
          serviceView.hasalert = true;
        }
        else if (this.first)
        {
          serviceView.newsList = list.getList();
          // ListItemAdapter is an inner class of ServiceView, so it is created through
          // serviceView.new.
          serviceView.listAdapter = serviceView.new ListItemAdapter(serviceView.getActivity(), serviceView.newsList);
          serviceView.sourcelistView.setAdapter(serviceView.listAdapter);
          serviceView.netload.setVisibility(View.GONE);
          serviceView.sourcelistView.setVisibility(View.VISIBLE);
          serviceView.sourceLine.setVisibility(View.VISIBLE);
        }
        else
        {
          // Needs newsList and listAdapter from an earlier first-page success. Without them this
          // throws, and because first is false the catch leaves the screen unchanged.
          serviceView.newsList.addAll(list.getList());
          serviceView.listAdapter.notifyDataSetChanged();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // A parse failure shows reload only for the first page. Failures on later pages leave the
      // current rows.
      if (this.first)
      {
        serviceView.netload.setVisibility(View.VISIBLE);
        serviceView.loadingView.setVisibility(View.GONE);
        serviceView.reload.setVisibility(View.VISIBLE);
        serviceView.sourcelistView.setVisibility(View.GONE);
        serviceView.sourceLine.setVisibility(View.GONE);
      }
    }
  }
  
  /**
   * Transport errors show reload and hide the list on any page.
   */
  public void onRequestError(String result)
  {
    serviceView.loading = false;
    serviceView.netload.setVisibility(View.VISIBLE);
    serviceView.loadingView.setVisibility(View.GONE);
    serviceView.reload.setVisibility(View.VISIBLE);
    serviceView.sourcelistView.setVisibility(View.GONE);
    serviceView.sourceLine.setVisibility(View.GONE);
  }
}
