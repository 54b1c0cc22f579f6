package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

/**
 * Stand-in for the Google Mobile Ads SDK (not available here): the assets of an app install ad.
 * The stand-in loader never fills, so no instance is ever made.
 */
public abstract class NativeAppInstallAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract NativeAd.Image getIcon();

    /** Null when the ad has no price. */
    public abstract CharSequence getPrice();

    /** Null when the ad has no store. */
    public abstract CharSequence getStore();

    /** Null when the ad has no rating. */
    public abstract Double getStarRating();

    public abstract VideoController getVideoController();

    /** Called when an app install ad has loaded. */
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
