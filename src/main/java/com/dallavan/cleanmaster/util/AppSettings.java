package com.dallavan.cleanmaster.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The app's settings, kept in the default shared preferences under the names in PrefKeys. Flags
 * such as "optimize_phone_boost" or "shortcut_boost" are stored under their own key.
 */
public class AppSettings {

    /**
     * Every call fetches the default preferences. Values written with apply() are seen at once by
     * later reads in the same process.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isFlagSet(Context context, String key) {
        // An unset key reads as false.
        return prefs(context).getBoolean(key, false);
    }

    public static void saveFlag(Context context, String key) {
        putBoolean(context, key, true);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * An unset key reads as 0.
     */
    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Bytes freed by the last phone boost.
     */
    public static long getCleanedSize(Context context) {
        return getLong(context, PrefKeys.OPTIMIZED_MEMORY_SIZE);
    }

    public static void saveCleanedSize(Context context, long size) {
        putLong(context, PrefKeys.OPTIMIZED_MEMORY_SIZE, size);
    }

    /**
     * 0 is Celsius, 1 Fahrenheit.
     */
    public static int getTempUnit(Context context) {
        // Celsius when unset.
        return prefs(context).getInt(PrefKeys.TEMP_UNIT, 0);
    }

    public static void setTempUnit(Context context, int unit) {
        prefs(context).edit().putInt(PrefKeys.TEMP_UNIT, unit).apply();
    }

    /**
     * A language code; the device's language until one is chosen.
     */
    public static String getLanguage(Context context) {
        // The default is read on each call, so it follows the device language until one is saved.
        return prefs(context).getString(PrefKeys.LANGUAGE, Locale.getDefault().getLanguage());
    }

    public static void setLanguage(Context context, String language) {
        prefs(context).edit().putString(PrefKeys.LANGUAGE, language).apply();
    }

    public static boolean isNotificationEnabled(Context context) {
        return prefs(context).getBoolean(PrefKeys.ENABLE_NOTIFICATION, false);
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        putBoolean(context, PrefKeys.ENABLE_NOTIFICATION, enabled);
    }

    public static boolean isSmartChargeEnabled(Context context) {
        return prefs(context).getBoolean(PrefKeys.ENABLE_SMART_CHARGE, false);
    }

    public static void setSmartChargeEnabled(Context context, boolean enabled) {
        putBoolean(context, PrefKeys.ENABLE_SMART_CHARGE, enabled);
    }

    /**
     * Whether the charging screen also shows when the screen goes off while charging.
     */
    public static boolean isLockEnabled(Context context) {
        // On unless it was turned off.
        return prefs(context).getBoolean(PrefKeys.ENABLE_CHARGE_LOCK, true);
    }

    // App lock

    public static boolean isAppLocked(Context context, String packageName) {
        // No stored set locks nothing. The set read here is only queried.
        return prefs(context).getStringSet(PrefKeys.LOCKED_APPS, new HashSet<String>()).contains(packageName);
    }

    public static void setAppLocked(Context context, String packageName, boolean locked) {
        // Copied because the set getStringSet returns must not be changed in place; editing it and
        // putting it back may not be saved.
        Set<String> apps = new HashSet<>(prefs(context).getStringSet(PrefKeys.LOCKED_APPS, new HashSet<String>()));
        if (locked) {
            apps.add(packageName);
        } else {
            apps.remove(packageName);
        }
        // apply writes in the background. refreshLockList commits at once.
        prefs(context).edit().putStringSet(PrefKeys.LOCKED_APPS, apps).apply();
    }

    public static boolean shouldLockNewApps(Context context) {
        return prefs(context).getBoolean(PrefKeys.LOCK_NEW_APPS, false);
    }

    /**
     * 10 passcode, 20 pattern.
     */
    public static int getLockType(Context context) {
        return prefs(context).getInt(PrefKeys.LOCK_TYPE, 10);
    }

    /**
     * 1 locks on the first start, 2 again after getLockPeriod ms, 3 on every start.
     */
    public static int getLockMode(Context context) {
        // Unset means lock on every start.
        return prefs(context).getInt(PrefKeys.LOCK_MODE, 3);
    }

    public static long getLockPeriod(Context context) {
        // Unset is 0, so in mode 2 any unlock stamp in the past is already due again.
        return prefs(context).getLong(PrefKeys.LOCK_PERIOD, 0);
    }

    /**
     * Whether the lock mode asks for the lock of a locked app now, from what the lock screen
     * records on unlock: mode 1 until its first unlock ("start_first_app" + package), mode 2 once
     * getLockPeriod ms have passed since the stamped unlock (package + "time_last"), mode 3 always.
     */
    public static boolean isLockDue(Context context, String packageName) {
        switch (getLockMode(context)) {
            case 1:
                // No flag means the app was never unlocked, so it locks.
                return !isFlagSet(context, "start_first_app" + packageName);
            case 2:
                // A missing stamp reads as 0, so the whole time since the epoch has passed and the
                // lock is due. With a period of 60000 and a stamp 30000 ms ago, 30000 > 60000 is
                // false, so it does not lock.
                return System.currentTimeMillis() - getLong(context, packageName + "time_last") > getLockPeriod(context);
            case 3:
                return true;
            default:
                // Unknown modes never lock.
                return false;
        }
    }

    public static String getPasscode(Context context) {
        // null until one is set.
        return prefs(context).getString(PrefKeys.PASSCODE, null);
    }

    /**
     * The cells of the pattern in drawing order, each as its index 0 to 8 (row * 3 + column).
     */
    public static String getPattern(Context context) {
        return prefs(context).getString(PrefKeys.PATTERN, null);
    }

    /**
     * 1 to 6.
     */
    public static int getPasscodeStyle(Context context) {
        return prefs(context).getInt(PrefKeys.PASSCODE_STYLE, 1);
    }

    /**
     * 1 classic, 2 modern.
     */
    public static int getPatternStyle(Context context) {
        return prefs(context).getInt(PrefKeys.PATTERN_STYLE, 1);
    }

    public static int getPasscodeColor(Context context) {
        return prefs(context).getInt(PrefKeys.PASSCODE_COLOR, Color.WHITE);
    }

    public static int getPatternColor(Context context) {
        return prefs(context).getInt(PrefKeys.PATTERN_COLOR, Color.WHITE);
    }

    /**
     * 0 takes the background colour from the app's icon; 1 to 11 pick a background picture.
     */
    public static int getBackgroundIndex(Context context) {
        return prefs(context).getInt(PrefKeys.BACKGROUND_INDEX, 0);
    }

    public static boolean isFingerprintEnabled(Context context) {
        return prefs(context).getBoolean(PrefKeys.ENABLE_FINGERPRINT, true);
    }

    /**
     * Records when the package was last unlocked.
     */
    public static void markUnlocked(String packageName, Context context) {
        // Milliseconds since the epoch, under the package name plus "time_unlocked".
        putLong(context, packageName + "time_unlocked", System.currentTimeMillis());
    }

    public static void setLockResult(Context context, int result) {
        prefs(context).edit().putInt(PrefKeys.LOCK_RESULT, result).apply();
    }
}
