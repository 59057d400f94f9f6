/*
 * Receives a downloaded gift icon on the main thread from AsyncImageLoader and sets it as the
 * view's background. loadDrawable cleared both the background and the image before the download
 * started.
 */
package com.ralrotia.views;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.ralrotia.utils.AsyncImageLoader;

class GiftDetailIconCallback implements AsyncImageLoader.ImageCallback
{
  final ServiceView serviceView;

  GiftDetailIconCallback(ServiceView serviceView)
  {
    this.serviceView = serviceView;
  }

  public void imageLoaded(Bitmap bitmap, ImageView imageView, String imageUrl)
  {
    imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
  }
}
