/*
 * Shows a full-screen guide from view_guide_usage_access over other apps and stops the service
 * when its turn-off view is tapped. The window type is TYPE_SYSTEM_ALERT, or
 * TYPE_APPLICATION_OVERLAY from Android O on. FLAG_NOT_TOUCH_MODAL passes touches outside the
 * window to the windows behind it.
 */
package com.dallavan.cleanmaster.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import android.support.annotation.Nullable;

import com.toolapp.speedbooster.cleaner.R;

public class GuideUsageAccess extends Service {

    private WindowManager windowManager;
    private View guideView;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showGuide();
        // START_NOT_STICKY means the system does not recreate the service after killing it, so the
        // guide is not shown again by itself.
        return START_NOT_STICKY;
    }

    private void showGuide() {
        int type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // The window manager is fetched on each call because dismissGuide sets it to null, which
        // lets a later start show the guide again.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );
        layoutParam.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        if(windowManager != null) {
            // The view is added once; a second start while it is shown leaves it as it is.
            if (guideView == null) {
                guideView = LayoutInflater.from(this).inflate(R.layout.view_guide_usage_access, null);
                guideView.findViewById(R.id.viewTurnOff).setOnClickListener(view -> {
                    dismissGuide(view);
                });

                windowManager.addView(guideView, layoutParam);
            }
        }
    }

    private void dismissGuide(View view) {
        if(windowManager != null) {
            if(guideView != null) {
                windowManager.removeView(guideView);
                // Both references are cleared before stopSelf, so another dismiss call, or a
                // repeated tap, does nothing.
                windowManager = null;
                guideView = null;

                stopSelf();
            }
        }
    }
}
