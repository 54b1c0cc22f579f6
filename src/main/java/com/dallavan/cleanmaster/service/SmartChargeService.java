/*
 * Shows a full-screen overlay lock screen while the device charges. The overlay holds a clock, the
 * battery level, a panel that can be swiped away and a native ad. Screen-off events (only when the
 * lock setting is on), power-connected events and the OPEN_LOCK_SCREEN_ACTION start command all
 * call showLockScreen. It builds the overlay only when none exists and the battery reports
 * charging or full: window parameters first, then the inflated layout, then the window add, in
 * that order. While attached, a time-tick receiver refreshes the clock and battery text, and power
 * events switch the charging animation. A right swipe past a third of the screen width, or
 * destroying the service, removes the overlay and clears the window fields so a later event can
 * show it again.
 */
package com.dallavan.cleanmaster.service;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dallavan.cleanmaster.util.AppSettings;
import com.dallavan.cleanmaster.util.DebugLog;
import com.dallavan.cleanmaster.util.SystemInfo;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.toolapp.speedbooster.cleaner.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Unbound service whose overlay state lives in instance fields. windowManager and lockScreenView
 * are set during showLockScreen's setup and cleared by detach or by a failed window add, and
 * showLockScreen treats them as the marker that an overlay already exists.
 */
public class SmartChargeService extends Service implements View.OnClickListener {

    /**
     * Created on first inflation and kept; the ad-loaded callbacks also use it to inflate their ad
     * layouts.
     */
    private LayoutInflater inflater = null;
    private View lockScreenView = null;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private TextView dateView, timeView;
    private TextView batteryText;
    private ImageView chargingIcon;

    private BroadcastReceiver screenReceiver;
    private BroadcastReceiver powerReceiver;
    private BroadcastReceiver timeTickReceiver;
    private SimpleDateFormat timeFormat, dateFormat;

    private ConstraintLayout foregroundLayout = null;
    private int screenWidth = 0;
    private Animation chargingAnimation;
    /**
     * True only between a successful addView and detachLockScreenView; updateChargingState refuses
     * to touch views while it is false.
     */
    public static boolean lockScreenShown = false;

    public static Handler handler;
    public static final String STOP_FOREGROUND_ACTION = "stop_foreground";
    public static final String OPEN_LOCK_SCREEN_ACTION = "open_lock_screen";

    /**
     * The receivers are built here so they already exist when onCreate registers them and when
     * onDestroy unregisters them.
     */
    public SmartChargeService() {
        screenReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Screen-off opens the overlay only if the lock setting is enabled; screen-on is
                // ignored.
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    if (AppSettings.isLockEnabled(context.getApplicationContext())) {
                        showLockScreen();
                    }
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    // Nothing to do when the screen turns on
                }
            }
        };

        powerReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Unlike screen-off, power-connected shows the overlay without checking the lock
                // setting. If an overlay already exists, showLockScreen does nothing and the
                // update below restarts the charging animation on it.
                if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                    // Show Lock Screen and update charging state when power is connected
                    showLockScreen();
                    updateChargingState(true);
                } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                    // Update charging state when power is disconnected
                    updateChargingState(false);
                }
            }
        };
    }

    public void onCreate() {
        super.onCreate();
        DebugLog.logError("Lock Service onCreate()");
        // Screen on/off broadcasts reach only receivers registered at runtime, so both receivers
        // are registered here rather than declared statically.
        IntentFilter onFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        onFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, onFilter);

        IntentFilter powerFilter = new IntentFilter();
        powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, powerFilter);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, which this check
        // skips; any action other than OPEN_LOCK_SCREEN_ACTION is ignored.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case OPEN_LOCK_SCREEN_ACTION:
                    showLockScreen();
                    break;
            }
        }
        return START_STICKY;
    }

    private void showLockScreen() {
        // Both fields null means no overlay is attached or being set up, so repeated events cannot
        // stack a second window.
        if (windowManager == null && lockScreenView == null) {
            // The battery must report charging or full, so a screen-off while unplugged shows
            // nothing even with the lock setting on.
            if (isCharging()) {
                initWindowParams();
                inflateLockScreenView();
                attachLockScreenView();
            }
        }
    }

    private void initWindowParams() {
        // TYPE_PHONE draws above other apps and needs the overlay permission; addView failures are
        // caught in attachLockScreenView.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT);

        // The overlay is pinned to portrait whatever the current orientation.
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // On KitKat and later the status bar is translucent too, beside the not-focusable,
        // show-when-locked and dismiss-keyguard flags of the constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        // Fetched only when absent; from here on the non-null value marks setup as in progress.
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }
    }

    private void inflateLockScreenView() {
        if (inflater == null) {
            inflater = (LayoutInflater) getBaseContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }
        // Inflated with no parent because the view becomes a window root through addView, not part
        // of a hierarchy.
        if (lockScreenView == null) {
            lockScreenView = inflater.inflate(R.layout.view_lockscreen, null);
        }
    }

    private void attachLockScreenView() {
        try {
            // All three must be ready, so calling this without initWindowParams and
            // inflateLockScreenView first does nothing.
            if (windowManager != null && lockScreenView != null && layoutParams != null) {
                windowManager.addView(lockScreenView, layoutParams);
                // Set before bindViews so that if binding throws, the catch below keeps the fields
                // and detachLockScreenView can still remove the added window.
                lockScreenShown = true;
                bindViews();
                // A fresh receiver on each attach; detachLockScreenView unregisters it before
                // removing the view.
                timeTickReceiver = new BroadcastReceiver() {
                    public void onReceive(Context context, Intent intent) {
                        updateTime();
                    }
                };
                registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The window was not added (no overlay permission, say): the fields are cleared, so
            // the next event tries again and onDestroy removes nothing.
            if (!lockScreenShown) {
                windowManager = null;
                lockScreenView = null;
            }
        }
    }

    private void updateTime() {
        // Posted to the view's queue so the text changes run on the UI thread after pending work
        // for this window. It reads the formats and text views that bindViews sets.
        lockScreenView.post(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                dateView.setText(dateFormat.format(currentTime));
                timeView.setText(timeFormat.format(currentTime));

                // Same text rules as updateChargingState but driven by the live battery status.
                // Charging at 57 shows "57%", and at 100 the fully-charged string plus " 100%".
                // Unplugged at 57 shows the charging-stopped string instead of a number.
                int batteryLevel = SystemInfo.getBatteryLevel(getApplicationContext());
                if (isCharging()) {
                    if (batteryLevel == 100)
                        batteryText.setText(getString(R.string.fully_charged) + " " + batteryLevel + "%");
                    else
                        batteryText.setText(batteryLevel + "%");
                } else {
                    if (batteryLevel == 100)
                        batteryText.setText(getString(R.string.battery) + " " + batteryLevel + "%");
                    else
                        batteryText.setText(R.string.charging_stoped);
                }
            }
        });
    }

    private void detachLockScreenView() {
        // Both fields are nulled below, so a second call, for example from onDestroy after a swipe
        // dismissal, is a no-op.
        if (windowManager != null && lockScreenView != null) {
            DebugLog.logError("Lock Service detachLockScreenView()");
            // The tick receiver is unregistered first so no updateTime is queued against a view
            // that is about to leave the window.
            if (timeTickReceiver != null)
                unregisterReceiver(timeTickReceiver);
            windowManager.removeView(lockScreenView);
            lockScreenView = null;
            windowManager = null;
            // Clearing these lets the next screen-off or power event build a new overlay.
            lockScreenShown = false;
        }
    }

    /**
     * Runs only after the view is in the window. It fills the fields that updateTime,
     * updateChargingState and the touch logic rely on.
     */
    private void bindViews() {
        dateView = lockScreenView.findViewById(R.id.text_date);
        timeView = lockScreenView.findViewById(R.id.text_time);
        batteryText = lockScreenView.findViewById(R.id.text_battery_level);
        chargingIcon = lockScreenView.findViewById(R.id.image_charging);

        Typeface font = Typeface.createFromAsset(getAssets(), "font/digital_7.ttf");
        timeView.setTypeface(font);
        dateView.setTypeface(font);

        ShimmerFrameLayout shimmerLayout = lockScreenView.findViewById(R.id.shimmer_view_container);
        shimmerLayout.setBaseAlpha(0.6f);
        shimmerLayout.startShimmerAnimation();

        foregroundLayout = lockScreenView.findViewById(R.id.lockscreen_forground_layout);
        foregroundLayout.setOnTouchListener(touchListener);
        // Read here for the dismissal threshold in animateDismiss; it is 0 until the first overlay
        // is bound.
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Short weekday, short month and two-digit day for the date; 24-hour hours and minutes for
        // the clock, both in the device locale.
        dateFormat = new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());
        timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Fills the clock at once instead of waiting up to a minute for the first time tick.
        updateTime();
        // Passing true is consistent here because showLockScreen only attaches while isCharging
        // holds; lockScreenShown is already true, so the guard passes.
        updateChargingState(true);

        // Each attach requests one new ad for this overlay.
        loadAd();
    }

    /**
     * Called from bindViews and from the power receiver. It does nothing unless an overlay is
     * attached and bound, so a power event with no overlay is harmless.
     */
    public void updateChargingState(boolean charging) {
        if (windowManager != null && lockScreenView != null && lockScreenShown) {
            int batteryLevel = SystemInfo.getBatteryLevel(getApplicationContext());
            if (charging) {
                // Loaded once and reused across overlays and plug-ins.
                if (chargingAnimation == null)
                    chargingAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.scale_charging);
                chargingIcon.startAnimation(chargingAnimation);
                if (batteryLevel == 100)
                    batteryText.setText(getString(R.string.fully_charged) + " " + batteryLevel + "%");
                else
                    batteryText.setText(batteryLevel + "%");
            } else {
                // Unplugged: the icon stops pulsing and the battery text falls back to the
                // not-charging wording used by updateTime.
                chargingIcon.clearAnimation();
                if (batteryLevel == 100)
                    batteryText.setText(getString(R.string.battery) + " " + batteryLevel + "%");
                else
                    batteryText.setText(R.string.charging_stoped);
            }
        }
    }

    public boolean isCharging() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver only returns the sticky battery broadcast, so this reads the
        // current status without keeping any registration.
        Intent intent = registerReceiver(null, intentFilter);
        // A missing status gives -1, which counts as not charging.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onClick(View v) {
    }

    private void loadAd() {
        boolean AppInstall;
        // Pick the native ad format at random
        if (System.currentTimeMillis() % 2 == 0)
            AppInstall = true;
        else
            AppInstall = false;
        AdLoader.Builder builder = new AdLoader.Builder(
                this, getString(R.string.ad_native_advanced_id));

        if (AppInstall)
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    // The ad can arrive after the overlay was dismissed; then the ad is dropped
                    // rather than touching a detached view.
                    if (lockScreenView != null) {
                        FrameLayout frameLayout = lockScreenView.findViewById(R.id.native_ad_holder);
                        // The cast relies on the layout's root being an app-install ad view; the
                        // holder is emptied first so only the latest ad shows.
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(R.layout.ad_app_install_lock, null);
                        populateAppInstallAd(ad, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                }
            });
        else
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd ad) {
                    if (lockScreenView != null) {
                        FrameLayout frameLayout = lockScreenView.findViewById(R.id.native_ad_holder);
                        NativeContentAdView adView = (NativeContentAdView) inflater.inflate(R.layout.ad_content_lock, null);
                        populateContentAd(ad, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                }
            });

        // Video assets in the ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();

        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptionsBuilder.build());

        // A failed load is ignored, so the ad holder keeps whatever its layout shows by default.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };
        AdLoader adLoader = builder.withAdListener(adListener).build();

        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Asset views are registered with the ad view before their contents are set, and setNativeAd
     * comes last so the ad is bound to the filled view.
     */
    private void populateContentAd(NativeContentAd ad, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());

        List<NativeAd.Image> images = ad.getImages();
        // With no images the image view keeps its layout default; only the first image is used.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logo = ad.getLogo();
        // INVISIBLE rather than GONE keeps the logo's space, so the layout does not shift between
        // ads.
        if (logo == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(ad);
    }

    private void populateAppInstallAd(NativeAppInstallAd ad, NativeAppInstallAdView adView) {
        // The lifecycle callback only calls the base implementation, so video end changes nothing
        // here.
        VideoController videoController = ad.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
        // The media view is registered so the ad's video or main image can be shown there.
        adView.setMediaView(adView.findViewById(R.id.appinstall_media));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());

        // Price, store and star rating are optional for this format; each is hidden, keeping its
        // space, when the ad leaves it null.
        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }

        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }

        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(ad);
    }

    ///////////////////////////////////////////////////////////
    ///////////// Drag logic //////////////////////////////////
    ///////////////////////////////////////////////////////////

    private float touchStartX = 0;
    /**
     * Drag state: where the layout sat at touch-down, the finger offset, and the last accepted
     * layout X, which ACTION_UP uses to pick snap-back or dismissal.
     */
    private float viewStartX = 0;
    private int deltaX = 0;
    private float viewX = 0;

    /**
     * Attached to the foreground panel in bindViews; only horizontal movement to the right is
     * applied.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            // Masking drops the pointer index bits, so multi-touch variants of an action reach the
            // same cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = event.getX();
                    viewStartX = foregroundLayout.getX();
                    break;
                // On release the panel is pinned at the last dragged X and vertical 0,
                // animateDismiss decides its fate, and all drag state resets. A tap without
                // movement leaves viewX at 0, so the panel simply stays put.
                case MotionEvent.ACTION_UP:
                    foregroundLayout.setX(viewX);
                    foregroundLayout.setY(0);
                    animateDismiss(viewX);
                    touchStartX = 0;
                    viewStartX = 0;
                    deltaX = 0;
                    viewX = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Finger offset since touch-down, truncated to whole pixels.
                    deltaX = (int) (event.getRawX() - touchStartX);
                    // Leftward movement is never applied: the left branch is empty, and the clamp
                    // below keeps a right drag from going past the panel's start.
                    if (foregroundLayout.getX() < 0) {
                        // Swipe to left
                    } else {
                        // Swipe to right
                        foregroundLayout.setX((int) (viewStartX + deltaX));
                        // Dragging back past the start clamps the panel at 0, so a
                        // left-to-right-to-left drag cannot push it off the left edge.
                        if (foregroundLayout.getX() < 0) {
                            foregroundLayout.setX(0);
                        }
                        viewX = foregroundLayout.getX();
                    }
                    break;
            }
            // Consuming every event keeps the MOVE and UP events coming to this listener after
            // DOWN.
            return true;
        }
    };

    /**
     * The threshold is a third of the screen width in integer pixels. With a width of 1080 it is
     * 360: a release at 300 slides back to 0 over 300 ms, while a release at 500 slides out to
     * 1080 and then removes the overlay.
     */
    private void animateDismiss(float startX) {
        if (startX < (screenWidth / 3)) {
            ObjectAnimator translate = ObjectAnimator.ofFloat(foregroundLayout, "translationX", startX, 0);
            translate.setDuration(300);
            translate.start();
        } else {
            ObjectAnimator translate = ObjectAnimator.ofFloat(foregroundLayout, "translationX", startX, screenWidth);
            translate.setDuration(300);
            translate.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Removal waits for the slide to finish; a cancelled animation leaves the
                    // overlay in place.
                    detachLockScreenView();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            translate.start();
        }
    }

    @Override
    public void onDestroy() {
        DebugLog.logError("Lock Service onDestroy()");
        // Only cleared here; nothing shown in this class assigns a handler.
        handler = null;
        // The overlay goes first, which also unregisters the time-tick receiver; the screen and
        // power receivers follow so no event can reopen it during teardown.
        detachLockScreenView();
        if (screenReceiver != null)
            unregisterReceiver(screenReceiver);
        if (powerReceiver != null)
            unregisterReceiver(powerReceiver);
        super.onDestroy();
    }
}
