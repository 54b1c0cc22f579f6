package com.dallavan.cleanmaster.fingerAuther;

import android.os.Build;

/**
 * Tells devices older than the framework fingerprint API (API 23).
 */
public final class FingerprintChecker {

    public static boolean isLegacyDevice() {
        // Below API 23, FingerprintSupport.getManager returns null.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
