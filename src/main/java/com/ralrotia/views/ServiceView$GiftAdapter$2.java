package com.ralrotia.views;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.ralrotia.utils.AsyncImageLoader;

class ServiceView$GiftAdapter$2 implements AsyncImageLoader.ImageCallback
{
  final ServiceView.GiftAdapter adapter;

  ServiceView$GiftAdapter$2(ServiceView.GiftAdapter adapter)
  {
    this.adapter = adapter;
  }

  public void imageLoaded(Bitmap bitmap, ImageView imageView, String imageUrl)
  {
    imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
  }
}
