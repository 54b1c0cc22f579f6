package com.dallavan.cleanmaster.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.toolapp.speedbooster.cleaner.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Helpers shared by the app lock services and screens.
 */
public final class LockAppUtil {
    private static final String CHANNEL_ID = "app_lock";

    /**
     * The ongoing notification the lock services run in the foreground with.
     */
    public static Notification buildNotification(Context context) {
        // Channels exist only from O on. Creating an existing channel again only updates its name,
        // so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_lock_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // Below O the channel id is ignored.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setOngoing(true)
                .build();
    }

    /**
     * Writes the locked list to storage at once, so the watching service reads the change.
     */
    public static void refreshLockList(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> apps = new HashSet<>(prefs.getStringSet(PrefKeys.LOCKED_APPS, new HashSet<String>()));
        // commit, unlike apply, writes before returning. The copy puts a new set instance rather
        // than the one that was read.
        prefs.edit().putStringSet(PrefKeys.LOCKED_APPS, apps).commit();
    }
}
