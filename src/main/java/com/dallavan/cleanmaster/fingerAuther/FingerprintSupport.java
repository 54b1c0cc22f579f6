/*
 * Static checks built on getManager. Below API 23 getManager returns null, so hasHardware and
 * isEnabled both return false there without asking for the service.
 */
package com.dallavan.cleanmaster.fingerAuther;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/**
 * Whether the device has a fingerprint sensor and a finger enrolled on it.
 */
public final class FingerprintSupport {

    static FingerprintManager getManager(Context context) {
        if (FingerprintChecker.isLegacyDevice()) {
            return null;
        }
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public static boolean hasHardware(Context context) {
        FingerprintManager manager = getManager(context);
        return manager != null && manager.isHardwareDetected();
    }

    public static boolean isEnabled(Context context) {
        // hasHardware has already ruled out a null manager, so the second getManager call is
        // non-null when it is reached.
        return hasHardware(context) && getManager(context).hasEnrolledFingerprints();
    }
}
