package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not available here): the ad event callbacks the app
 * overrides.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
