/*
 * Loads images from URLs on a new thread per request and keeps decoded bitmaps in a process-wide
 * map keyed by URL. loadDrawable first clears the view and tags it with the URL. On a cache hit it
 * returns the bitmap to the caller directly. On a miss it returns null and later hands the bitmap
 * to ImageCallback on the main thread, and only while the view's tag still equals that URL, so a
 * reused view ignores results for URLs it no longer shows.
 */
package com.ralrotia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 后台线程加载网络图片, 带缓存, 在主线程回调; 回调只在 imageView 最后请求的仍是这个 url 时发生
 */
public class AsyncImageLoader {
    /**
     * Shared by every loader instance, and never emptied here. Reads and writes lock on the map
     * itself because downloads store into it from their own threads.
     */
    private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
    /**
     * Bound to the main looper so callbacks run where views may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AsyncImageLoader(Context context) {
    }

    public Bitmap loadDrawable(final String imageUrl, final ImageView imageView, final ImageCallback callback) {
        // a recycled view drops the image it showed for its previous url
        imageView.setTag(imageUrl);
        imageView.setBackgroundDrawable(null);
        imageView.setImageBitmap(null);
        if (imageUrl == null || imageUrl.length() == 0) return null;
        synchronized (cache) {
            Bitmap cached = cache.get(imageUrl);
            // A bitmap recycled elsewhere counts as a miss and is downloaded again.
            if (cached != null && !cached.isRecycled()) return cached;
        }
        new Thread() {
            public void run() {
                try {
                    InputStream in = new URL(imageUrl).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // A stream that does not decode is neither cached nor reported to the
                    // callback.
                    if (bitmap == null) return;
                    synchronized (cache) {
                        cache.put(imageUrl, bitmap);
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            if (imageUrl.equals(imageView.getTag())) callback.imageLoaded(bitmap, imageView, imageUrl);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e("image load failed: " + imageUrl);
                }
            }
        }.start();
        return null;
    }

    public interface ImageCallback {
        void imageLoaded(Bitmap bitmap, ImageView imageView, String imageUrl);
    }
}
