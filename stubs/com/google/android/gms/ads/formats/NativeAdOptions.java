package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/**
 * Stand-in for the Google Mobile Ads SDK (not available here): native ad settings. No ad is
 * ever filled, so the settings are accepted and not kept.
 */
public class NativeAdOptions {
    private NativeAdOptions() {
    }

    /** Builds the native ad settings. */
    public static class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
