/*
 * Handles a tap on a gift's get button in ServiceView's GiftAdapter. It checks the remaining count
 * and the saved login token locally, then asks the server for a code. The reply goes through an
 * anonymous RequestCallBack. On state 1 it opens ServiceView's gift dialog in the
 * GIFT_GET_CODE_SUCCESS mode; in every other case it shows a toast.
 */
package com.ralrotia.views;

import android.view.View;
import com.ralrotia.bean.GiftBean;
import com.ralrotia.core.RequestCallBack;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;
import org.json.JSONObject;

class GetGiftClickListener implements View.OnClickListener
{
  final ServiceView.GiftAdapter adapter;
  final int num;
  final int position;
  final GiftBean bean;

  GetGiftClickListener(ServiceView.GiftAdapter adapter, int num, int position, GiftBean bean)
  {
    this.adapter = adapter;
    this.num = num;
    this.position = position;
    this.bean = bean;
  }

  /**
   * Asks the server for a code of this gift and shows it in the gift dialog.
   */
  public void onClick(View v)
  {
    // num is the remaining count captured when the listener was built. Zero or less stops before
    // any request is sent.
    if (num <= 0)
    {
      ViewController.showToast(adapter.activity, "礼包已领完");
      return;
    }
    // An empty token, which is also the default when none was saved, means the user is not logged
    // in.
    if ("".equals(Util.getToken(adapter.activity)))
    {
      ViewController.showToast(adapter.activity, "请先登录");
      return;
    }
    final ServiceView serviceView = adapter.serviceView;
    serviceView.requestManager.getGiftCodeRequest(bean.getId(), new RequestCallBack()
    {
      public void onRequestSuccess(String data)
      {
        try
        {
          JSONObject json = new JSONObject(data);
          if (json.getInt("state") == 1)
          {
            serviceView.showGiftInfoDialog(json.getJSONObject("data").getString("code"), bean, ServiceView.GIFT_GET_CODE_SUCCESS);
          }
          else
          {
            ViewController.showToast(adapter.activity, json.getString("msg"));
          }
        }
        catch (Exception e)
        {
          // Malformed JSON or a missing data.code ends up here.
          ViewController.showToast(adapter.activity, "领取失败，请重试");
        }
      }

      public void onRequestError(String msg)
      {
        ViewController.showToast(adapter.activity, msg);
      }
    }, true);
  }
}
