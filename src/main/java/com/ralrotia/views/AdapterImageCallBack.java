/*
 * Image callback used for gift adapter rows: once AsyncImageLoader hands back a bitmap, it wraps
 * it in a BitmapDrawable and sets it as the target ImageView's background.
 */
package com.ralrotia.views;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ralrotia.utils.AsyncImageLoader;

class AdapterImageCallBack implements AsyncImageLoader.ImageCallback {
    final ManagerView.MyGiftAdapter adapter;

    AdapterImageCallBack(ManagerView.MyGiftAdapter myGiftAdapter) {
        this.adapter = myGiftAdapter;
    }

    public void imageLoaded(Bitmap bitmap, ImageView imageView, String imageUrl) {
        // This sets the background rather than the image source, so any src the ImageView holds is
        // still drawn on top of the loaded bitmap.
        imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }
}
