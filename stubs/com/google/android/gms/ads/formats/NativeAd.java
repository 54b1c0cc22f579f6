package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Google Mobile Ads SDK (not available here): base of the native ad types.
 */
public abstract class NativeAd {
    /** An image asset of a native ad. */
    public static abstract class Image {
        public abstract Drawable getDrawable();
    }
}
