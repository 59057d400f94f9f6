/*
 * Decodes a drawable resource found by its name in the app's own package, through
 * Util.getIdByName.
 */
package com.ralrotia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按名称解码图片资源
 */
public class BitmapUtils {
    public static Bitmap decodeResource(Context context, String resName) {
        return BitmapFactory.decodeResource(context.getResources(), Util.getIdByName(resName, "drawable", context));
    }
}
