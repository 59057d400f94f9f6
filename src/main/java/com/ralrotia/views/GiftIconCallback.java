/*
 * Sets a gift row's downloaded icon as that row view's background. AsyncImageLoader calls it on
 * the main thread, and only while the view's tag still holds that URL.
 */
package com.ralrotia.views;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.ralrotia.utils.AsyncImageLoader;

class GiftIconCallback implements AsyncImageLoader.ImageCallback
{
  final ServiceView.GiftAdapter adapter;

  GiftIconCallback(ServiceView.GiftAdapter adapter)
  {
    this.adapter = adapter;
  }

  public void imageLoaded(Bitmap bitmap, ImageView imageView, String imageUrl)
  {
    imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
  }
}
