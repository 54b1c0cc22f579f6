package com.dallavan.cleanmaster.util;

/**
 * Shared preference key names, and changing a value orphans data already stored under the old key.
 */
public class PrefKeys {
    public static final String TEMP_UNIT = "temp_unit";
    public static final String ENABLE_NOTIFICATION = "enable_notification";
    public static final String ENABLE_SMART_CHARGE = "enable_smart_charge";
    public static final String LANGUAGE = "language";
    public static final String OPTIMIZED_MEMORY_SIZE = "optimized_memory_size";
    public static final String BUY_PRO_VERSION = "buy_pro_version";
}
