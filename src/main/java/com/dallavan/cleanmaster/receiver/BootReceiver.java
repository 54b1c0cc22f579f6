/*
 * Handles a broadcast by reading two saved settings. When notifications are enabled, it posts an
 * ongoing notification with a custom view whose four buttons each open MainActivity with a
 * different action. When smart charge is enabled, it starts SmartChargeService with its
 * lock-screen action. The two steps do not depend on each other, so either, both or neither may
 * run.
 */
package com.dallavan.cleanmaster.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.service.SmartChargeService;
import com.dallavan.cleanmaster.util.AppSettings;
import com.toolapp.speedbooster.cleaner.R;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // read settings
        boolean canNotification = AppSettings.isNotificationEnabled(context.getApplicationContext());
        // Both flags are read through the application context before anything is shown or started,
        // so one broadcast acts on the settings as they are at that moment.
        boolean smartCharge = AppSettings.isSmartChargeEnabled(context.getApplicationContext());

        if(canNotification) {
            showNotification(context);
        }

        if(smartCharge) {
            Intent i = new Intent(context, SmartChargeService.class);
            i.setAction(SmartChargeService.OPEN_LOCK_SCREEN_ACTION);
            context.startService(i);
        }
    }

    private void showNotification(Context context) {
        // The builder keeps a reference to this same RemoteViews object, so the click handlers
        // attached below still reach the notification when build is called at the end.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.view_notification);

        // Notification Builder
        android.support.v4.app.NotificationCompat.Builder mBuilder =
                new android.support.v4.app.NotificationCompat.Builder(context.getApplicationContext())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                        .setOngoing(true)
                        .setShowWhen(false)
                        .setCustomContentView(rv);

        // onClicks
        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
        // NEW_TASK is required to start an activity from a receiver's non-activity context.
        // CLEAR_TOP brings an existing MainActivity to the top instead of stacking another one
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction("action_clean_junk");
        // Request codes 20 to 23 and the four actions keep the PendingIntents apart. With
        // FLAG_UPDATE_CURRENT, a repeat post updates each matching PendingIntent instead of adding
        // new ones.
        rv.setOnClickPendingIntent(R.id.clean_junk, PendingIntent.getActivity(context.getApplicationContext(),
                20, new Intent(intent), PendingIntent.FLAG_UPDATE_CURRENT));
        intent.setAction("action_phone_boost");
        rv.setOnClickPendingIntent(R.id.phone_boost, PendingIntent.getActivity(context.getApplicationContext(),
                21, new Intent(intent), PendingIntent.FLAG_UPDATE_CURRENT));
        intent.setAction("action_cpu_cooler");
        rv.setOnClickPendingIntent(R.id.cpu_cooler, PendingIntent.getActivity(context.getApplicationContext(),
                22, new Intent(intent), PendingIntent.FLAG_UPDATE_CURRENT));

        // Each button gets its own copy of the intent, so changing the action afterwards does not
        // alter the earlier buttons.
        intent.setAction("action_battery_saver");
        rv.setOnClickPendingIntent(R.id.battery_saver, PendingIntent.getActivity(context.getApplicationContext(),
                23, new Intent(intent), PendingIntent.FLAG_UPDATE_CURRENT));

        // show notification
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 111 means a later post from here replaces this notification instead of
        // adding a second one.
        mNotificationManager.notify(111, mBuilder.build());
    }

}
