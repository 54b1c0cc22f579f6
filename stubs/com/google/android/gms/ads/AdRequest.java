package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not available here): an empty ad request.
 */
public class AdRequest {
    /** Error code reported when no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Builds an empty request. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
