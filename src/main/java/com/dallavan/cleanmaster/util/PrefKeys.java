/*
 * Defines twenty-one distinct string constants, one per setting, each value being the lowercase
 * snake_case form of its name. Code that writes a value and code that reads it must use the same
 * constant; changing a value's string makes it a different key, so lookups by the old string no
 * longer match.
 */
package com.dallavan.cleanmaster.util;

/**
 * Only holds constants; nothing here creates instances or has behavior.
 */
public class PrefKeys {
    public static final String TEMP_UNIT = "temp_unit";
    public static final String ENABLE_NOTIFICATION = "enable_notification";
    public static final String ENABLE_SMART_CHARGE = "enable_smart_charge";
    public static final String LANGUAGE = "language";
    public static final String OPTIMIZED_MEMORY_SIZE = "optimized_memory_size";
    public static final String BUY_PRO_VERSION = "buy_pro_version";
    public static final String ENABLE_CHARGE_LOCK = "enable_charge_lock";
    // App lock
    public static final String LOCKED_APPS = "locked_apps";
    public static final String LOCK_NEW_APPS = "lock_new_apps";
    public static final String LOCK_TYPE = "lock_type";
    public static final String LOCK_MODE = "lock_mode";
    public static final String LOCK_PERIOD = "lock_period";
    public static final String PASSCODE = "passcode";
    public static final String PATTERN = "pattern";
    public static final String PASSCODE_STYLE = "passcode_style";
    public static final String PATTERN_STYLE = "pattern_style";
    public static final String PASSCODE_COLOR = "passcode_color";
    public static final String PATTERN_COLOR = "pattern_color";
    public static final String BACKGROUND_INDEX = "background_index";
    public static final String ENABLE_FINGERPRINT = "enable_fingerprint";
    public static final String LOCK_RESULT = "lock_result";
}
