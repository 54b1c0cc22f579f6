package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not available here): the video controller of a native
 * ad. No video ever plays, so the callbacks are never called.
 */
public class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    /** Video events the app may override. */
    public static abstract class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
