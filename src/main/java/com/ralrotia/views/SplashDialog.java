/*
 * Shows a full-screen splash image for a set number of seconds, then dismisses itself, recycles
 * the bitmap and notifies an optional listener. The image is picked in onCreate from the current
 * orientation and the timer is started there, so setSplashTime only matters before the dialog is
 * first shown, while the listener is read only when the timer fires.
 */
package com.ralrotia.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.ralrotia.utils.BitmapUtils;
import com.ralrotia.utils.Util;

public class SplashDialog extends Dialog {
        private Context mcontext;
        /**
         * Delay in seconds, 3 by default; it is turned into milliseconds only when the timer is
         * posted.
         */
        private int splashTime = 3;
        public SplashDialog(Context ctx) {
                super(ctx, Util.getIdByName("Mdialog", "style",
                                ctx.getPackageName(), ctx));
                this.mcontext = ctx;
        }

        public SplashDialog(Context ctx, int time) {
                super(ctx, Util.getIdByName("Mdialog", "style",
                                ctx.getPackageName(), ctx));
                this.mcontext = ctx;
                this.splashTime = time;
        }

        public void setSplashTime(int time)
        {
                this.splashTime=time;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LinearLayout bg = new LinearLayout(mcontext);
                LinearLayout.LayoutParams listPanelParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                bg.setLayoutParams(listPanelParams);
                this.setContentView(bg);
                // Portrait and landscape load different drawable names, chosen once per creation.
                if (Util.isScreenOrientationPortrait(mcontext)) {
                        bitmap = BitmapUtils.decodeResource( getContext(),"sy37_splash_port");
                } else {
                        bitmap = BitmapUtils.decodeResource( getContext(),"sy37_splash_land");
                }
                bg.setBackground(new BitmapDrawable(bitmap));
                // With the default of 3 the runnable fires after 3000 ms; the dialog is dismissed
                // before the bitmap is recycled, and the field is cleared so the recycled bitmap
                // is not reused.
                bg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                dismiss();
                                bitmap.recycle();
                                bitmap = null;
                                if (splashCallback != null) {
                                        splashCallback.afterSplash();
                                }
                        }
                }, splashTime * 1000);

        }

        Bitmap bitmap;
        SplahListener splashCallback;

        /**
         * Called once the splash has timed out, after the dialog is dismissed and the bitmap is
         * released.
         */
        public interface SplahListener {
                void afterSplash();
        }

    public void setSplashListener(SplahListener splashCallback) {
        this.splashCallback = splashCallback;
    }
}
