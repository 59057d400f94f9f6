/*
 * Service that shows the floating button on every start and runs a 500 ms polling loop on the main
 * thread. The loop half-hides the button once FloatWindowManager.isTrancHide is set and
 * lastShowFloatTime is at least IDLE_TIME old; destroying the service stops the loop and removes
 * the view.
 */
package com.ralrotia.floatView;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ralrotia.core.SQwanManager;

/**
 * 浮标服务: 显示浮标, 空闲 3 秒后半隐藏, 停止时移除浮标
 */
public class FloatWindowService extends Service {
    /**
     * Wall-clock milliseconds the idle check compares against; nothing here sets it.
     */
    public static long lastShowFloatTime;
    private static final long IDLE_TIME = 3000;
    private FloatWindowManager floatManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable idleCheck = new Runnable() {
        public void run() {
            // Example: last shown at 10,000 ms and checked at 13,200 ms gives 3,200 >= 3,000, so
            // hiding runs; the loop keeps polling afterwards.
            if (FloatWindowManager.isTrancHide && System.currentTimeMillis() - lastShowFloatTime >= IDLE_TIME) {
                floatManager.trancHide(SQwanManager.sqContext);
            }
            handler.postDelayed(this, 500);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Built once per service instance; later starts reuse it and ignore a new float_view_type.
        if (floatManager == null) {
            floatManager = new FloatWindowManager(SQwanManager.sqContext);
            // A null intent or missing extra falls back to type 1.
            floatManager.initFloatPopView(intent == null ? 1 : intent.getIntExtra("float_view_type", 1));
        }
        floatManager.showFloatView();
        // Removing before posting keeps a single loop however many times the service is started.
        handler.removeCallbacks(idleCheck);
        handler.postDelayed(idleCheck, 500);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(idleCheck);
        if (floatManager != null) floatManager.removeFloatView(SQwanManager.sqContext);
        super.onDestroy();
    }
}
