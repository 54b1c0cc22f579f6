package com.dallavan.cleanmaster.fingerAuther;

import android.hardware.fingerprint.FingerprintManager;

/**
 * Results of a FingerprintHelper session. errorType tells the kind of onAuthError:
 * FingerprintHelper.ERROR (566) for a sensor error, FingerprintHelper.FAILED (456) for a finger
 * that did not match.
 */
public interface FingerprintCallback {
    /**
     * errMsgId is the framework error or help code, or 0 for a finger that did not match.
     */
    void onAuthError(int errMsgId, int errorType, String errString);

    void onAuthSucceeded(FingerprintManager.CryptoObject result);

    /**
     * Reported when listening ends with FINGERPRINT_ERROR_CANCELED, as after stopListening.
     */
    void onAuthCancelled();

    void onDeviceNotSupported();

    void onNotRegistered();
}
