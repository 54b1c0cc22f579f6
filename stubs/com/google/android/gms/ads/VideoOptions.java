package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not available here): video settings for native ads.
 * No video plays here, so the settings are accepted and not kept.
 */
public class VideoOptions {
    private VideoOptions() {
    }

    /** Builds the video settings. */
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
