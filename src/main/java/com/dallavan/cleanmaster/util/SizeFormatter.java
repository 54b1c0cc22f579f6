package com.dallavan.cleanmaster.util;

import com.dallavan.cleanmaster.model.ValueLabel;

import java.util.Locale;

/**
 * Sizes in bytes as a number and a unit (B, KB, MB, GB, TB; 1 KB = 1024 B).
 */
public class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static ValueLabel format(long bytes) {
        float value = bytes;
        int unit = 0;
        // Stops at TB, so larger sizes stay in TB. abs keeps negatives in the same unit as
        // positives. For 1572864 bytes, one division gives 1536 and a second gives 1.5, so the
        // unit is MB.
        while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new ValueLabel(value, UNITS[unit]);
    }

    /**
     * E.g. "1.5 MB".
     */
    public static String formatSize(long bytes) {
        ValueLabel vl = format(bytes);
        // Locale.US keeps a dot as the decimal separator in every locale.
        return String.format(Locale.US, "%.1f %s", vl.value, vl.label);
    }
}
