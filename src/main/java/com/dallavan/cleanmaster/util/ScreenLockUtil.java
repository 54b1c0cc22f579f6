package com.dallavan.cleanmaster.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.WindowManager;

/**
 * Helpers for the app lock overlay.
 */
public final class ScreenLockUtil {
    private static final long VIBRATE_MS = 200;

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Without a vibrator service there is nothing to do.
        if (vibrator == null) {
            return;
        }
        // VibrationEffect exists from O on; older versions take the duration alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_MS, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(VIBRATE_MS);
        }
    }

    /**
     * Flags of the lock overlay window: focusable (no FLAG_NOT_FOCUSABLE) so it gets the back
     * key, and full screen over the locked app.
     */
    public static int getWindowFlags(Context context) {
        return WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }
}
