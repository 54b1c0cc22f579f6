package com.dallavan.cleanmaster.util;

/**
 * Debug logging entry points; every method is a no-op.
 */
public final class DebugLog {
    /**
     * Unused, because every method ignores its arguments whatever the flag.
     */
    private static final boolean DEBUG = false;

    public static void logDebug(final String logContent){
    }

    public static void logErrorWithTag(final String tag, final String logContent){
    }

    public static void logDebugWithTag(final String tag, final String logContent) {
    }

    public static void logError(final String logContent){
    }

    // Debug Tag
    private static final String APP_TAG = "com.toolapp.speedbooster.cleaner";
}
