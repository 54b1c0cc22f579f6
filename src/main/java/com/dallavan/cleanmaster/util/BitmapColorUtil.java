package com.dallavan.cleanmaster.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.toolapp.speedbooster.cleaner.R;

/**
 * Picks a lock screen background colour from an app icon.
 */
public final class BitmapColorUtil {
    /**
     * Highest HSV value of the result, so white text stays readable on it.
     */
    private static final float MAX_VALUE = 0.45f;

    /**
     * The average colour of the icon's visible pixels, darkened; colorPrimaryDark when no pixel is
     * visible.
     */
    public static int getBackgroundColor(Bitmap bitmap, Context context) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel; a 48x48 icon needs 2304.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long red = 0;
        long green = 0;
        long blue = 0;
        long weight = 0;
        for (int pixel : pixels) {
            int alpha = Color.alpha(pixel);
            // Weighted by alpha so transparent pixels do not pull the average toward black. A red
            // of 200 at alpha 255 adds 51000; long sums leave room for large icons.
            red += (long) Color.red(pixel) * alpha;
            green += (long) Color.green(pixel) * alpha;
            blue += (long) Color.blue(pixel) * alpha;
            weight += alpha;
        }
        if (weight == 0) {
            return ContextCompat.getColor(context, R.color.colorPrimaryDark);
        }
        float[] hsv = new float[3];
        // Dividing by the total alpha gives each channel's weighted mean, 0 to 255.
        Color.RGBToHSV((int) (red / weight), (int) (green / weight), (int) (blue / weight), hsv);
        // This only darkens. Hue and saturation stay, and the value is capped at MAX_VALUE.
        hsv[2] = Math.min(hsv[2], MAX_VALUE);
        return Color.HSVToColor(hsv);
    }
}
