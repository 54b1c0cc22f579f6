/*
 * Wraps FingerprintManager.authenticate. startListening first checks for hardware and an enrolled
 * finger, then runs one session and passes the framework callbacks on to FingerprintCallback. A
 * non-null cancellationSignal means a session is running. The signal is cleared when the session
 * ends in an error or a success, or when stopListening is called, so that startListening can start
 * a new session.
 */
package com.dallavan.cleanmaster.fingerAuther;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.toolapp.speedbooster.cleaner.R;

/**
 * Listens to the fingerprint sensor between startListening and stopListening and reports to the
 * callback.
 */
public class FingerprintHelper {
    /**
     * errorType of onAuthError for a sensor error.
     */
    public static final int ERROR = 566;
    /**
     * errorType of onAuthError for a finger that did not match.
     */
    public static final int FAILED = 456;

    private final Context context;
    private final FingerprintCallback callback;
    /**
     * Null while idle. It also acts as the running flag that makes a second startListening call do
     * nothing.
     */
    private CancellationSignal cancellationSignal;

    private FingerprintHelper(Context context, FingerprintCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static FingerprintHelper create(Context context, FingerprintCallback callback) {
        return new FingerprintHelper(context, callback);
    }

    /**
     * Does nothing while already listening.
     */
    public void startListening() {
        if (cancellationSignal != null) {
            return;
        }
        FingerprintManager manager = FingerprintSupport.getManager(context);
        // Below API 23 getManager returns null, so older devices are reported through
        // onDeviceNotSupported as well.
        if (manager == null || !manager.isHardwareDetected()) {
            callback.onDeviceNotSupported();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            callback.onNotRegistered();
            return;
        }
        cancellationSignal = new CancellationSignal();
        // No CryptoObject is passed in, so the CryptoObject that onAuthSucceeded receives is null.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // An error ends the session, so the signal is dropped to let startListening run
                // again. A cancellation, including one started by stopListening, arrives as
                // FINGERPRINT_ERROR_CANCELED and is reported as onAuthCancelled instead of an
                // error.
                cancellationSignal = null;
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    callback.onAuthCancelled();
                } else {
                    callback.onAuthError(errorCode, ERROR, String.valueOf(errString));
                }
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                // Help messages do not end the session. They are passed on as FAILED with the
                // framework's help code and text.
                callback.onAuthError(helpCode, FAILED, String.valueOf(helpString));
            }

            @Override
            public void onAuthenticationFailed() {
                // The framework gives no code for a finger that does not match, so errMsgId is 0
                // and the text comes from the fingerprint_not_recognized string; the session keeps
                // listening.
                callback.onAuthError(0, FAILED, context.getString(R.string.fingerprint_not_recognized));
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                cancellationSignal = null;
                callback.onAuthSucceeded(result.getCryptoObject());
            }
        }, null);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
