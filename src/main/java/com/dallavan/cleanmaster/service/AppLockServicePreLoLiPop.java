/*
 * Locks chosen apps by drawing a full-screen passcode or pattern overlay over them through
 * WindowManager, instead of starting an activity. startMonitoring polls the foreground package
 * from usage events every 500 ms; when AppSettings reports a lock due for a locked package and
 * unlocked is false, showLockScreen inflates the lock layout, asks setupPasscodeView or
 * setupPatternView for the content and its controller, and adds the window. A correct entry
 * records per-package lock-mode data, sets unlocked and removes the overlay; the back key sends
 * the user home and removes it too. lockViewAdded ties these together, so the window is added at
 * most once and is only removed while added. A screen-off receiver puts the lock back in lock mode
 * 3, and a package-added receiver offers new installs for locking.
 */
package com.dallavan.cleanmaster.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dallavan.cleanmaster.activity.LockAppNewInstall;
import com.dallavan.cleanmaster.util.AppSettings;
import com.dallavan.cleanmaster.base.PasscodeController;
import com.dallavan.cleanmaster.base.PatternController;
import com.dallavan.cleanmaster.controller.passcodecontroller.ClassicPasscodeController;
import com.dallavan.cleanmaster.controller.passcodecontroller.CustomPasscodeController;
import com.dallavan.cleanmaster.controller.passcodecontroller.LovePasscodeController;
import com.dallavan.cleanmaster.controller.passcodecontroller.NumericPasscodeController;
import com.dallavan.cleanmaster.controller.passcodecontroller.PasscodeDotController;
import com.dallavan.cleanmaster.controller.passcodecontroller.PasscodeGridController;
import com.dallavan.cleanmaster.controller.patterncontroller.ClassicPatternController;
import com.dallavan.cleanmaster.controller.patterncontroller.ModernPatternController;
import com.dallavan.cleanmaster.util.BitmapColorUtil;
import com.dallavan.cleanmaster.util.LockAppUtil;
import com.dallavan.cleanmaster.util.ScreenLockUtil;
import com.dallavan.cleanmaster.util.DebugLog;
import com.dallavan.cleanmaster.util.ToastUtil;
import com.dallavan.cleanmaster.view.BackButtonAwareLayout;
import com.toolapp.speedbooster.cleaner.R;

import java.io.ByteArrayOutputStream;

import locker.android.lockpattern.widget.LockPatternView;

public class AppLockServicePreLoLiPop extends Service {
    public static boolean unlocked;
    public static String lockedPackage;
    private static final int MSG_PACKAGE_ADDED = 1048581;
    private static final String TAG = "AppLockService";
    /**
     * Background images chosen by AppSettings.getBackgroundIndex when that index is 1 or more; the
     * index must stay below the array length of 12.
     */
    private final int[] backgroundDrawables = new int[]{
            R.drawable.s1,
            R.drawable.s2,
            R.drawable.s3,
            R.drawable.s4,
            R.drawable.s5,
            R.drawable.s6,
            R.drawable.s7,
            R.drawable.s8,
            R.drawable.s9,
            R.drawable.s10,
            R.drawable.s11,
            R.drawable.s12
    };
    private ActivityManager activityManager;

    private Handler handler;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * The overlay root; it is non-null and lockViewAdded is true while the overlay is on screen.
     */
    private BackButtonAwareLayout lockLayout;
    private String lastPackage;

    private BroadcastReceiver screenReceiver;
    /**
     * Guards addView and removeView so neither runs twice for the same window.
     */
    private boolean lockViewAdded;

    /**
     * Set at the end of each setup method and not cleared by removeLockView, unlike contentView.
     */
    private View lockView;

    private PasscodeController passcodeController;
    private PatternController patternController;

    private void startForegroundNotification() {
        startForeground(999, LockAppUtil.buildNotification(getApplicationContext()));
    }

    /**
     * Compares every running service with the class name of AppLockService, not of this class.
     */
    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for(ActivityManager.RunningServiceInfo service: manager.getRunningServices(Integer.MAX_VALUE)) {
            if(AppLockService.class.getName().equals(service.service.getClassName())){
                return true;
            }
        }
        return false;
    }

    /**
     * The overlay is removed after the home screen is started, and unlocked stays false, so the
     * locked app is locked again if it returns.
     */
    private void goHome() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        removeLockView();
    }

    View contentView = null;

    /**
     * Does nothing unless the overlay was added, so it is safe to call from any path, including
     * onDestroy.
     */
    private void removeLockView() {
        if(windowManager != null) {
            if(lockLayout != null) {
                if(lockViewAdded) {
                    windowManager.removeView(lockLayout);
                    lockLayout = null;
                    contentView = null;
                    lockViewAdded = false;
                }
            }
        }
    }

    /**
     * Renders the drawable at its intrinsic size; a drawable without a positive intrinsic width or
     * height makes createBitmap throw.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return bitmap;
    }

    private void setupPasscodeView(Drawable drawable) {
        LayoutInflater inflater = LayoutInflater.from(AppLockServicePreLoLiPop.this);
        int passcodeStyle = AppSettings.getPasscodeStyle(AppLockServicePreLoLiPop.this);
        // Style 1 has its own classic layout, styles 2 to 5 share core_passcode_layout with
        // different controllers, and style 6 uses the love layout.
        switch (passcodeStyle) {
            case 1:
                contentView = inflater.inflate(R.layout.core_passcode_layout_classic, null);
                passcodeController = new ClassicPasscodeController(contentView, true, true);
                break;
            case 2:
                contentView = inflater.inflate(R.layout.core_passcode_layout, null);
                passcodeController = new NumericPasscodeController(contentView, true, true);
                break;
            case 3:
                contentView = inflater.inflate(R.layout.core_passcode_layout, null);
                passcodeController = new PasscodeDotController(contentView, true, true);
                break;
            case 4:
                contentView = inflater.inflate(R.layout.core_passcode_layout, null);
                passcodeController = new PasscodeGridController(contentView, true, true);
                break;
            case 5:
                contentView = inflater.inflate(R.layout.core_passcode_layout, null);
                passcodeController = new CustomPasscodeController(contentView, true);
                break;
            case 6:
                contentView = inflater.inflate(R.layout.core_love_layout, null);
                passcodeController = new LovePasscodeController(contentView, true, true);
                break;
        }
        // The app icon goes into the controller's image view only when the chosen layout has one.
        if(passcodeController.getImageView() != null && drawable != null) {
            passcodeController.getImageView().setImageDrawable(drawable);
        }
        // The stored passcode is handed to the controller, which reports each attempt as correct
        // or wrong through the callback below.
        passcodeController.setPasscode(AppSettings.getPasscode(AppLockServicePreLoLiPop.this));
        passcodeController.setCallback(new PasscodeController.PasscodeCallback() {
            @Override
            public void onPasscodeKey(int key) {
            }

            @Override
            public void onPasscodeChanged(String passcode) {
            }

            @Override
            public void onPasscodeWrong(String passcode) {
                // On a wrong passcode the overlay stays, and the user gets a vibration and a
                // toast.
                ScreenLockUtil.vibrate(AppLockServicePreLoLiPop.this.getApplicationContext());
                ToastUtil.showToast(AppLockServicePreLoLiPop.this.getApplicationContext(), AppLockServicePreLoLiPop.this.getString(R.string.incorrect_pass));
            }

            @Override
            public void onPasscodeCorrect(String passcode) {
                // Both bookkeeping calls read lockedPackage, which the poller set before
                // showLockScreen.
                markStartFirstApp();
                recordUnlockTime();

                unlocked = true;
                removeLockView();
            }
        });

        // Passcode screens always set portrait on the shared layoutParams, undoing any orientation
        // left by a pattern style.
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        lockView = contentView;
    }

    private void setupPatternView(Drawable drawable) {
        LayoutInflater inflater = LayoutInflater.from(AppLockServicePreLoLiPop.this);
        switch (AppSettings.getPatternStyle(AppLockServicePreLoLiPop.this)) {
            case 1:
                contentView = inflater.inflate(R.layout.core_pattern_layout_classic, null);
                patternController = new ClassicPatternController(contentView, true, true);
                // Classic patterns are kept in portrait, while the modern style leaves orientation
                // free, which is why onConfigurationChanged rebuilds only that style.
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 2:
                contentView = inflater.inflate(R.layout.core_pattern_layout_modern, null);
                patternController = new ModernPatternController(contentView, true, true);
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
        }
        if(patternController.getImageView() != null && drawable != null) {
            patternController.getImageView().setImageDrawable(drawable);
        }
        patternController.setPattern(AppSettings.getPattern(AppLockServicePreLoLiPop.this));
        patternController.setCallback(new PatternController.PatternCallback() {
            @Override
            public void onPatternCorrect(LockPatternView lockPatternView) {
                markStartFirstApp();
                recordUnlockTime();

                unlocked = true;
                removeLockView();
            }

            @Override
            public void onPatternWrong(LockPatternView lockPatternView) {
                ScreenLockUtil.vibrate(AppLockServicePreLoLiPop.this.getApplicationContext());
                ToastUtil.showToast(AppLockServicePreLoLiPop.this.getApplicationContext(), AppLockServicePreLoLiPop.this.getString(R.string.incorrect_pass));
            }
        });

        lockView = contentView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // rebuild the rotatable modern pattern lock view after a configuration change
        if(AppSettings.isAppLocked(getApplicationContext(), lastPackage)) {
            if (!unlocked) {
                if (AppSettings.getPatternStyle(AppLockServicePreLoLiPop.this) == 2) {
                    if(AppSettings.getLockType(AppLockServicePreLoLiPop.this) == 20) {
                        removeLockView();
                        showLockScreen();
                    }
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        handler = new Handler();
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // TYPE_PHONE overlay drawn over other apps. No flags: it takes key focus, so its back key
        // reaches the lock layout.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                0,
                PixelFormat.TRANSLUCENT);
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        screenReceiver = new ScreenStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, intentFilter);

        registerPackageReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // the polling and the overlay end with the service
        handler.removeCallbacksAndMessages(null);
        removeLockView();

        if(screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }

        if(packageAddedReceiver != null) {
            unregisterReceiver(packageAddedReceiver);
        }

        if(passcodeController != null) {
            passcodeController.release();
        }

        if(patternController != null) {
            patternController.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a sticky restart the intent is null; the notification and the polling start
        // again all the same.
        startForegroundNotification();

        // Each start command posts one more polling chain, as in AppLockService.
        startMonitoring();

        if (intent != null) {
            if ("action_stop_notifi".equals(intent.getAction())) {
                stopForeground(true);
            } else if ("action_start_notifi".equals(intent.getAction())) {
                startForegroundNotification();
            }
        }
        return START_STICKY;
    }

    public String getForegroundPackage(UsageStatsManager usageStatsManager) {
        String foregroundPackage = null;
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // This reads the same 10-second usage-event window as in AppLockService. The last
            // MOVE_TO_FOREGROUND event wins.
            UsageEvents usageEvents = usageStatsManager.queryEvents(currentTimeMillis - 10000, currentTimeMillis);
            UsageEvents.Event event = new UsageEvents.Event();
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    foregroundPackage = event.getPackageName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return foregroundPackage;
    }

    private String queryForegroundPackage() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        return getForegroundPackage(usageStatsManager);
    }

    private void startMonitoring() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String packageName = queryForegroundPackage();
                if(!TextUtils.isEmpty(packageName)) {

                    if (packageName.equals(getPackageName())) {
                        // own app in front: hide the lock view
                        if(lockViewAdded) {
                            removeLockView();
                        }
                        // Leaving unlocked false here means the app is locked again on return:
                        // unlock com.a, open this app, go back to com.a, and although lastPackage
                        // is still com.a, the lock shows.
                        unlocked = false;
                    } else {

                        // another app in front: reset the unlock state when it changes
                        if (TextUtils.isEmpty(lastPackage) || !lastPackage.equals(packageName)) {
                            lastPackage = packageName;
                            // An overlay left over from the previous app is taken down before the
                            // new one is judged.
                            if(lockViewAdded)
                                removeLockView();
                            unlocked = false;
                        }

                        /* case 1: start first app
                         * case 2: start with time
                         * case 3: start every time
                         */
                        if(AppSettings.isLockDue(getApplicationContext(), packageName)) {
                            if (!unlocked) {
                                if (AppSettings.isAppLocked(getApplicationContext(), packageName)) {
                                    lockedPackage = packageName;
                                    // While the overlay is up, later polls reach this call but
                                    // showLockScreen returns at once because lockViewAdded is
                                    // true.
                                    showLockScreen();
                                }
                            }
                        }
                    }
                }
                handler.postDelayed(this, 500);
            }
        });
    }

    private void showLockScreen() {
        // The whole build is skipped while an overlay is already added, so at most one lock window
        // exists.
        if (windowManager != null && !lockViewAdded) {
            LayoutInflater mInflater = LayoutInflater.from(this);
            BackButtonAwareLayout layout = (BackButtonAwareLayout) mInflater.inflate(R.layout.lockscreen_layout, null);
            FrameLayout frameLayout = layout.findViewById(R.id.frame_layout);
            ImageView changeStyleIcon = layout.findViewById(R.id.change_style_icon);
            changeStyleIcon.setVisibility(View.GONE);


            ImageView imageView = layout.findViewById(R.id.ivAppLock);
            try {
                // If lockedPackage is no longer installed this throws NameNotFoundException,
                // nothing is shown, and the next poll tries again.
                Drawable appIcon = this.getPackageManager().getApplicationIcon(lockedPackage);

                // Lock type 10 builds a passcode view and 20 a pattern view; the result arrives
                // through lockView.
                switch (AppSettings.getLockType(AppLockServicePreLoLiPop.this)) {
                    case 10:
                        setupPasscodeView(appIcon);
                        break;
                    case 20:
                        setupPatternView(appIcon);
                        break;
                }

                if(lockView != null) {
                    // The flag is set before addView, so a poll cannot start a second add in the
                    // meantime.
                    lockViewAdded = true;
                    frameLayout.addView(lockView);

                    lockLayout = layout;
                    lockLayout.setBackButtonListener(() -> goHome());
                    windowManager.addView(lockLayout, layoutParams);

                    imageView.setImageDrawable(appIcon);
                    Bitmap iconBitmap = drawableToBitmap(appIcon);
                    // A stored index of 1 or more picks a background image; otherwise the
                    // background color is taken from the app icon's bitmap.
                    if(AppSettings.getBackgroundIndex(this) >= 1) {
                        layout.setBackground(getResources().getDrawable(backgroundDrawables[AppSettings.getBackgroundIndex(this)]));
                    } else {
                        layout.setBackgroundColor(BitmapColorUtil.getBackgroundColor(iconBitmap, getApplicationContext()));
                    }
                }

            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In lock mode 1 this stores a flag under start_first_app plus the package name, so
     * com.example uses the key start_first_appcom.example; this app's own package is skipped.
     */
    private void markStartFirstApp() {
        if(AppSettings.getLockMode(getApplicationContext()) == 1) {
            if(!lockedPackage.equals(getPackageName())) {
                String firstAppLocked = "start_first_app" + lockedPackage;
                AppSettings.putBoolean(getApplicationContext(), firstAppLocked, true);
            }
        }
    }

    /**
     * In lock mode 2 the unlock time is stored under the package name plus time_last, but only
     * once the lock period has passed. Example: with a period of 60000 ms, an unlock 90000 ms
     * after the stored time replaces it, while one after 30000 ms leaves it alone.
     */
    private void recordUnlockTime() {
        long lockPeriod = AppSettings.getLockPeriod(getApplicationContext());
        long lastUnlockTime = AppSettings.getLong(getApplicationContext(), lockedPackage + "time_last");
        long currentTime = System.currentTimeMillis();

        if(AppSettings.getLockMode(getApplicationContext()) == 2) {
            if(!lockedPackage.equals(getPackageName())) {
                if(currentTime - lastUnlockTime > lockPeriod) {
                    AppSettings.putLong(getApplicationContext(), lockedPackage + "time_last", System.currentTimeMillis());
                }
            }
        }
    }

    private void registerPackageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        registerReceiver(packageAddedReceiver, intentFilter);
    }

    /**
     * Field initializers run while the object is built, before onCreate, so this receiver already
     * exists when registerPackageReceiver registers it.
     */
    public BroadcastReceiver packageAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.logDebugWithTag("zzzzzzzzzz", intent.getAction());
            if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String packageName = intent.getData().getEncodedSchemeSpecificPart();
                Message message = messageHandler.obtainMessage(MSG_PACKAGE_ADDED);
                Bundle bundle = new Bundle();
                bundle.putString("PackageName", packageName);
                message.setData(bundle);
                message.sendToTarget();
            }
        }
    };

    /**
     * Runs on the main looper and offers the new app for locking only when it is not locked yet
     * and the new-app setting is on.
     */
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

    /**
     * Screen-on events are only logged. On screen off in lock mode 3, an unlocked locked app gets
     * its overlay back and unlocked is cleared, so the lock is already up when the screen comes
     * back on.
     */
    private final class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.i(TAG, "Screen ON");
            }

            if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if(AppSettings.getLockMode(getApplicationContext()) == 3) {
                    if (unlocked) {
                        if (AppSettings.isAppLocked(getApplicationContext(), lockedPackage)) {
                            showLockScreen();
                            unlocked = false;
                        }
                    }
                }
            }
        }
    }
}
