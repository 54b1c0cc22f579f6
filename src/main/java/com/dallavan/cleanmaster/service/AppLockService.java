/*
 * Locks chosen apps by opening a lock screen activity when one comes to the front, and offers
 * newly installed apps for locking. A main-thread Handler polls about twice a second:
 * queryForegroundPackage reads recent usage events, a change of foreground package clears the
 * static unlocked flag, and when AppSettings reports a lock due for a locked package,
 * lockedPackage is set and AppLockScreenActivity starts. A package-added receiver passes each new
 * package name to messageHandler, which opens LockAppNewInstall when that app is not locked yet
 * and new-app locking is on.
 */
package com.dallavan.cleanmaster.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dallavan.cleanmaster.activity.AppLockScreenActivity;
import com.dallavan.cleanmaster.activity.LockAppNewInstall;
import com.dallavan.cleanmaster.util.AppSettings;
import com.dallavan.cleanmaster.util.LockAppUtil;

public class AppLockService extends Service {

    private static final int MSG_PACKAGE_ADDED = 1048581;
    /**
     * Public and static, so other classes can reach it; this class only clears it, on a change of
     * foreground package, and while it stays true no lock screen is launched for the current
     * package.
     */
    public static boolean unlocked;
    public static String lockedPackage;

    private Handler handler;
    /**
     * Last foreground package other than this app; comparing each reading with it tells when the
     * user switched apps.
     */
    private String lastPackage;

    public BroadcastReceiver packageAddedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
                // For a package: URI the scheme-specific part is the package name, so
                // package:com.example gives com.example.
                String packageName = intent.getData().getEncodedSchemeSpecificPart();
                // The work goes through messageHandler, so the settings lookups and the activity
                // start run on the main looper.
                Message message = messageHandler.obtainMessage(MSG_PACKAGE_ADDED);
                Bundle bundle = new Bundle();
                bundle.putString("PackageName", packageName);
                message.setData(bundle);
                message.sendToTarget();
            }
        }
    };

    private final Handler messageHandler = new Handler(Looper.getMainLooper()){
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PACKAGE_ADDED) {
                String packageName = msg.getData().getString("PackageName");
                if(!AppSettings.isAppLocked(getApplicationContext(), packageName)) {
                    if(AppSettings.shouldLockNewApps(getApplicationContext())) {
                        getApplicationContext().startActivity(LockAppNewInstall.createIntent(getApplicationContext()).putExtra("install_app", packageName));
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // A Handler made without a looper binds to the calling thread, here the main thread, so
        // every poll runs there.
        handler = new Handler();
        registerPackageReceiver();
        showForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the polling ends with the service
        handler.removeCallbacksAndMessages(null);

        if(packageAddedReceiver != null) {
            unregisterReceiver(packageAddedReceiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each call posts a new self-rescheduling runnable, so each start command adds one more
        // polling chain to handler.
        startMonitoring();

        // After a sticky restart the intent is null, so only the polling is started and the
        // notification is left as it is.
        if (intent != null) {
            if ("action_stop_notifi".equals(intent.getAction())) {
                stopForeground(true);
            } else if ("action_start_notifi".equals(intent.getAction())) {
                showForegroundNotification();
            }
        }

        return START_STICKY;
    }

    private void startMonitoring() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String packageName = queryForegroundPackage();
                if(!TextUtils.isEmpty(packageName)) {

                    // Readings of this app's own package are ignored, so its lock screen in front
                    // neither resets lastPackage nor triggers another lock.
                    if (!packageName.equals(getPackageName())) {

                        // Example: lastPackage is com.a and com.b comes to the front, so
                        // lastPackage becomes com.b and unlocked is cleared.
                        if (TextUtils.isEmpty(lastPackage) || !lastPackage.equals(packageName)) {
                            lastPackage = packageName;
                            unlocked = false;
                        }

                        // lock on every start (mode 3), or as modes 1 and 2 ask
                        if(AppSettings.isLockDue(getApplicationContext(), packageName)) {
                            if (!unlocked) {
                                if (AppSettings.isAppLocked(getApplicationContext(), packageName)) {
                                    lockedPackage = packageName;
                                    lockIfNeeded();
                                    // After a lock has been launched the next check waits 1000 ms
                                    // instead of the usual 500 ms.
                                    handler.postDelayed(this, 1000);
                                    return;
                                }
                            }
                        }
                    }
                }
                handler.postDelayed(this, 500);
            }
        });
    }

    private String queryForegroundPackage() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        return getForegroundPackage(usageStatsManager);
    }

    /**
     * Returns null when no app came to the front in the last 10 seconds, or when the query throws;
     * the poller then skips that round and keeps lastPackage.
     */
    public String getForegroundPackage(UsageStatsManager usageStatsManager) {
        String foregroundPackage = null;
        try {
            long currentTimeMillis = System.currentTimeMillis();
            UsageEvents usageEvents = usageStatsManager.queryEvents(currentTimeMillis - 10000, currentTimeMillis);
            UsageEvents.Event event = new UsageEvents.Event();
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                // The loop keeps the last MOVE_TO_FOREGROUND event, which is the most recent app
                // brought to the front.
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    foregroundPackage = event.getPackageName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return foregroundPackage;
    }

    private void lockIfNeeded() {
        if(!unlocked) {
            launchLockScreen(this);
        }
    }

    public void launchLockScreen(Context context) {
        Intent intent = new Intent(context, AppLockScreenActivity.class);
        // NEW_TASK is required to start an activity from a Service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showForegroundNotification() {
        startForeground(999, LockAppUtil.buildNotification(getApplicationContext()));
    }

    private void registerPackageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // The package scheme is needed because ACTION_PACKAGE_ADDED carries a package: data URI,
        // and a filter without a scheme would not match it.
        intentFilter.addDataScheme("package");
        registerReceiver(packageAddedReceiver, intentFilter);
    }
}
