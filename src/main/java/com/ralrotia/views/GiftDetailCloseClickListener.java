/*
 * Ties a gift dialog to the icon bitmap returned when it opened, so closing the dialog frees that
 * bitmap's pixels. A null bitmap from a cache miss is skipped, and the isRecycled check stops a
 * repeat tap from recycling twice. AsyncImageLoader then treats the recycled cached entry as a
 * miss.
 */
package com.ralrotia.views;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

class GiftDetailCloseClickListener implements View.OnClickListener
{
  final ServiceView serviceView;
  final Bitmap bitmap;
  final Dialog alert;

  GiftDetailCloseClickListener(ServiceView serviceView, Bitmap bitmap, Dialog alert)
  {
    this.serviceView = serviceView;
    this.bitmap = bitmap;
    this.alert = alert;
  }

  /**
   * Recycles the icon returned at open time, then closes the gift dialog.
   */
  public void onClick(View v)
  {
    if (bitmap != null && !bitmap.isRecycled())
    {
      bitmap.recycle();
    }
    alert.dismiss();
  }
}
