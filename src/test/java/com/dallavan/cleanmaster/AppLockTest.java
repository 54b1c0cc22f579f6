/*
 * Robolectric tests of the app lock: the two watching services, the lock overlay, the new-install
 * prompt and the usage access guide. setUp stores a passcode, a pattern, one locked package and
 * lock mode 3. It also resets the services' static lockedPackage and unlocked fields, which the
 * tests read to see whether an unlock happened. A foreground change is faked as a usage event
 * followed by Host.run. The overlay is found among the views the shadow WindowManager holds.
 * Helpers click keypad keys, drag touches across a 300 pixel pattern view and send a back key down
 * and up.
 */
package com.dallavan.cleanmaster;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.cleanmaster.activity.AppLockScreenActivity;
import com.dallavan.cleanmaster.activity.LockAppNewInstall;
import com.dallavan.cleanmaster.service.AppLockService;
import com.dallavan.cleanmaster.service.AppLockServicePreLoLiPop;
import com.dallavan.cleanmaster.service.GuideUsageAccess;
import com.dallavan.cleanmaster.util.PrefKeys;
import com.dallavan.cleanmaster.view.BackButtonAwareLayout;
import com.toolapp.speedbooster.cleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private static final String PKG = "com.example.bank";
    /**
     * Compared by identity at the lock icon check, so the lock screen must show this very drawable
     * that the package manager returns.
     */
    private final BitmapDrawable icon = new BitmapDrawable(null, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences AppSettings reads, so writes here steer the services and
     * screens.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        // Gives PKG an icon, which the lock screen looks up through the package manager.
        shadowOf(app.getPackageManager()).setApplicationIcon(PKG, icon);
        // commit rather than apply writes at once, before any service reads. Pattern "01258" is
        // cells 0, 1, 2 across the top row, then 5 and 8 down the right column. Mode 3 locks on
        // every start. Fingerprint off keeps the keypad or pattern in view.
        prefs.edit().putString(PrefKeys.PASSCODE, "1234").putString(PrefKeys.PATTERN, "01258")
                .putStringSet(PrefKeys.LOCKED_APPS, new HashSet<>(Collections.singleton(PKG)))
                .putInt(PrefKeys.LOCK_MODE, 3).putBoolean(PrefKeys.ENABLE_FINGERPRINT, false).commit();
        // Tests that build AppLockScreenActivity with no intent start with PKG as the locked
        // package and nothing unlocked.
        AppLockService.lockedPackage = PKG;
        AppLockService.unlocked = false;
    }

    /**
     * Adds a MOVE_TO_FOREGROUND event for pkg stamped now, then calls Host.run(600) before the
     * caller checks the outcome.
     */
    private void bringToFront(String pkg) {
        UsageStatsManager usm = app.getSystemService(UsageStatsManager.class);
        shadowOf(usm).addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        Host.run(600);
    }

    private static List<View> views() {
        WindowManager wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * The first BackButtonAwareLayout added to the window manager; null is how the tests tell the
     * lock is gone.
     */
    private static View overlay() {
        for (View v : views()) {
            if (v instanceof BackButtonAwareLayout) return v;
        }
        return null;
    }

    /**
     * Each digit indexes its key id, so "1234" clicks key_1 to key_4; a non-digit would index
     * outside the array.
     */
    private static void type(View root, String digits) {
        int[] keys = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
                R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};
        for (char c : digits.toCharArray()) root.findViewById(keys[c - '0']).performClick();
    }

    /**
     * Measuring and laying out at 300 by 300 makes each cell 100 pixels. Cell c is touched at its
     * centre ((c % 3 + 0.5) * 100, (c / 3 + 0.5) * 100), so cell 5 is at (250, 150). The first
     * cell gets DOWN and later cells MOVE.
     */
    private static void draw(View root, String cells) {
        View p = root.findViewById(R.id.pattern_view);
        p.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        p.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            int c = cells.charAt(i) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            p.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, (c % 3 + 0.5f) * 100, (c / 3 + 0.5f) * 100, 0));
            // The gesture ends with UP on the last cell's centre, which is when the drawn pattern
            // is complete.
            if (i == cells.length() - 1) p.dispatchTouchEvent(MotionEvent.obtain(t, t + i,
                    MotionEvent.ACTION_UP, (c % 3 + 0.5f) * 100, (c / 3 + 0.5f) * 100, 0));
        }
    }

    /**
     * BackButtonAwareLayout acts only on ACTION_UP but consumes both, so a real press is sent as
     * the pair.
     */
    private static void back(View root) {
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * A rejection vibrates, toasts incorrect_pass, leaves unlocked false and keeps the overlay up.
     */
    private void assertRejected() {
        assertTrue(((ShadowVibrator) Shadow.extract(app.getSystemService(Vibrator.class))).isVibrating());
        assertEquals(app.getString(R.string.incorrect_pass), ShadowToast.getTextOfLatestToast());
        assertFalse(AppLockService.unlocked);
        assertNotNull(overlay());
    }

    /**
     * Fails with a NullPointerException if no activity was started at all.
     */
    private void assertHomeStarted() {
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    /** The service sees the locked app in front and opens the lock screen over it; back goes home. */
    @Test
    public void lockedAppInFrontOpensLockScreenAndBackGoesHome() {
        // Cleared so that the check below proves the service itself recorded the package.
        AppLockService.lockedPackage = null;
        Robolectric.buildService(AppLockService.class).create().startCommand(0, 1);
        bringToFront(PKG);
        assertEquals(PKG, AppLockService.lockedPackage);
        // AppLockService does not draw the lock; it starts AppLockScreenActivity, which adds the
        // overlay.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockScreenActivity.class.getName(), started.getComponent().getClassName());

        Robolectric.buildActivity(AppLockScreenActivity.class, started).setup();
        View lock = overlay();
        assertNotNull(lock);
        assertTrue(((ImageView) lock.findViewById(R.id.ivAppLock)).getDrawable() == icon);
        // The keypad shows because no lock type is stored, so the default 10, passcode, applies.
        assertNotNull(lock.findViewById(R.id.key_5));
        back(lock);
        assertHomeStarted();
        assertNull(overlay());
    }

    /** A new package brings the prompt when the setting is on; OK locks it. */
    @Test
    public void newInstallPromptLocksTheApp() {
        Robolectric.buildService(AppLockService.class).create().startCommand(0, 1);
        // This package is not installed yet and LOCK_NEW_APPS is unset, defaulting to false.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new"));
        app.sendBroadcast(added);
        Host.run(100);
        assertNull("setting off: no prompt", shadowOf(app).getNextStartedActivity());

        prefs.edit().putBoolean(PrefKeys.LOCK_NEW_APPS, true).commit();
        // PKG is already in the locked set from setUp, so even with the setting on no prompt may
        // open.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        Host.run(100);
        assertNull("already locked: no prompt", shadowOf(app).getNextStartedActivity());

        // its label is styled text
        JunkCleanTest.installApp("com.example.new", Html.fromHtml("<b>New</b>"), 0);
        app.sendBroadcast(added);
        Host.run(100);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(LockAppNewInstall.class.getName(), prompt.getComponent().getClassName());
        LockAppNewInstall screen = Robolectric.buildActivity(LockAppNewInstall.class, prompt).setup().get();
        // The prompt's text ends with the label's plain text "New", so the bold markup must not
        // leak in.
        assertTrue(((TextView) screen.findViewById(R.id.text_content)).getText().toString().endsWith("New ?"));
        // OK must add the package to the stored locked set and close the prompt.
        screen.findViewById(R.id.ok_btn).performClick();
        assertTrue(prefs.getStringSet(PrefKeys.LOCKED_APPS, null).contains("com.example.new"));
        assertTrue(screen.isFinishing());
    }

    /** The pre-Lollipop service draws the lock itself; the passcode unlocks, back goes home. */
    @Test
    public void preLollipopServiceDrawsLock() {
        // Unlike AppLockService, this service adds the overlay itself, with no activity in
        // between.
        Robolectric.buildService(AppLockServicePreLoLiPop.class, new Intent()).create().startCommand(0, 1);
        bringToFront(PKG);
        View lock = overlay();
        assertNotNull(lock);
        // Typing the right code sets this service's own static unlocked field and removes the
        // overlay.
        type(lock, "1234");
        assertTrue(AppLockServicePreLoLiPop.unlocked);
        assertNull(overlay());

        // Under mode 3, leaving and returning locks PKG again.
        bringToFront("com.example.other");
        bringToFront(PKG);
        back(overlay());
        assertHomeStarted();
        assertNull(overlay());
    }

    /** A sticky restart hands the pre-Lollipop service no intent; it watches all the same. */
    @Test
    public void preLollipopServiceRestartedWithoutIntentStillLocks() {
        // Calls onStartCommand directly with a null intent and start id 2, the way a sticky
        // restart does.
        Robolectric.buildService(AppLockServicePreLoLiPop.class).create().get().onStartCommand(null, 0, 2);
        bringToFront(PKG);
        assertNotNull(overlay());
    }

    /** Stopped, either service watches no more, and the pre-Lollipop one takes its overlay away. */
    @Test
    public void stoppedServicesLockNothing() {
        Robolectric.buildService(AppLockService.class).create().startCommand(0, 1).destroy();
        ServiceController<AppLockServicePreLoLiPop> service =
                Robolectric.buildService(AppLockServicePreLoLiPop.class, new Intent()).create().startCommand(0, 1);
        bringToFront(PKG);
        // No activity starts, so the destroyed AppLockService no longer reacts; the overlay comes
        // from the pre-Lollipop service.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(overlay());

        service.destroy();
        assertNull(overlay());
        // After destroy, a fresh switch back to PKG must still add nothing.
        bringToFront("com.example.other");
        bringToFront(PKG);
        assertNull(overlay());
    }

    /** Mode 1 locks until the first unlock; mode 2 again once the period has passed since the unlock. */
    @Test
    public void lockModesOneAndTwoFollowTheUnlockRecords() {
        prefs.edit().putInt(PrefKeys.LOCK_MODE, 1).commit();
        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class).create().startCommand(0, 1);
        bringToFront(PKG);
        Robolectric.buildActivity(AppLockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The unlock sets the "start_first_app" + PKG flag that mode 1 checks.
        type(overlay(), "1234");
        // Cleared so the check below sees only activities started after the unlock.
        shadowOf(app).clearNextStartedActivities();
        bringToFront("com.example.other");
        bringToFront(PKG);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Stopped so it does not also react during the mode 2 part.
        service.destroy();

        prefs.edit().putInt(PrefKeys.LOCK_MODE, 2).putLong(PrefKeys.LOCK_PERIOD, 60000).commit();
        Robolectric.buildService(AppLockServicePreLoLiPop.class, new Intent()).create().startCommand(0, 1);
        bringToFront(PKG);
        type(overlay(), "1234");
        bringToFront("com.example.other");
        bringToFront(PKG);
        // Still within the 60000 ms period since the unlock, so no lock.
        assertNull(overlay());
        // Backdates the unlock by 120000 ms. The elapsed 120000 ms exceeds the 60000 ms period, so
        // the next return to PKG must lock again.
        prefs.edit().putLong(PKG + "time_last", System.currentTimeMillis() - 120000).commit();
        bringToFront("com.example.other");
        bringToFront(PKG);
        assertNotNull(overlay());
    }

    /** The guide overlay shows when started; its button removes it and stops the service. */
    @Test
    public void guideUsageAccessShowsAndTurnsOff() {
        ServiceController<GuideUsageAccess> sc = Robolectric.buildService(GuideUsageAccess.class).create().startCommand(0, 1);
        // One overlay after the first start; the second start must not add another.
        assertEquals(1, views().size());
        sc.startCommand(0, 2);
        assertEquals(1, views().size());
        views().get(0).findViewById(R.id.viewTurnOff).performClick();
        assertTrue(views().isEmpty());
        // The turn-off button removes the overlay and calls stopSelf.
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
    }

    /** A wrong passcode vibrates and toasts; the stored one unlocks every style. */
    @Test
    public void passcodeWrongAndRightInEveryStyle() {
        for (int style = 1; style <= 6; style++) {
            prefs.edit().putInt(PrefKeys.PASSCODE_STYLE, style).commit();
            // Reset each round, since the previous round's unlock left it true.
            AppLockService.unlocked = false;
            Robolectric.buildActivity(AppLockScreenActivity.class).setup();
            // Only style 1 tries a wrong code; every style must accept the stored "1234".
            if (style == 1) {
                type(overlay(), "1111");
                assertRejected();
            }
            type(overlay(), "1234");
            assertTrue("style " + style, AppLockService.unlocked);
            assertNull(overlay());
        }
    }

    /** A wrong pattern vibrates and toasts; the stored pattern unlocks both styles. */
    @Test
    public void patternWrongAndRightInBothStyles() {
        // 20 selects the pattern lock.
        prefs.edit().putInt(PrefKeys.LOCK_TYPE, 20).commit();
        for (int style = 1; style <= 2; style++) {
            prefs.edit().putInt(PrefKeys.PATTERN_STYLE, style).commit();
            AppLockService.unlocked = false;
            Robolectric.buildActivity(AppLockScreenActivity.class).setup();
            if (style == 1) {
                // Stops one cell short of "01258", so it must be rejected.
                draw(overlay(), "0125");
                assertRejected();
            }
            draw(overlay(), "01258");
            assertTrue("style " + style, AppLockService.unlocked);
            assertNull(overlay());
        }
    }

    /** With a sensor, an enrolled finger and the setting on, the fingerprint view shows first. */
    @Test
    public void fingerprintFailsThenUnlocks() {
        // The fingerprint view needs the system feature, detected hardware, one enrolled finger
        // and the setting on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fp = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fp.setIsHardwareDetected(true);
        fp.setDefaultFingerprints(1);
        prefs.edit().putBoolean(PrefKeys.ENABLE_FINGERPRINT, true).commit();
        ActivityController<AppLockScreenActivity> screen = Robolectric.buildActivity(AppLockScreenActivity.class).setup();
        ViewGroup frame = overlay().findViewById(R.id.frame_layout);
        // Child 1, the fingerprint view, shows while child 0 is hidden.
        assertEquals(View.INVISIBLE, frame.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, frame.getChildAt(1).getVisibility());
        TextView status = frame.findViewById(R.id.text_unlock);

        fp.authenticationFails();
        assertEquals(app.getString(R.string.fingerprint_not_recognized), status.getText().toString());
        assertFalse(AppLockService.unlocked);
        // After the failure message the status text returns to use_finger.
        Host.run(600);
        assertEquals(app.getString(R.string.use_finger), status.getText().toString());

        // paused, the sensor is not listened to; resumed, it is again
        screen.pause();
        // The shadow throws when no authentication is pending, so the throw shows the pause
        // cancelled listening.
        assertThrows(IllegalStateException.class, fp::authenticationSucceeds);
        screen.resume();
        fp.authenticationSucceeds();
        assertTrue(AppLockService.unlocked);
        assertNull(overlay());
    }

    /** A lock screen that the system destroys takes its overlay with it. */
    @Test
    public void destroyedLockScreenLeavesNoOverlay() {
        // Built, set up and destroyed with no unlock; its overlay must not outlive it.
        Robolectric.buildActivity(AppLockScreenActivity.class).setup().destroy();
        assertNull(overlay());
    }

    /** Mode 1 flags the app; mode 2 stamps the unlock time only once the period has passed. */
    @Test
    public void unlockWritesRelockRecords() {
        prefs.edit().putInt(PrefKeys.LOCK_MODE, 1).commit();
        Robolectric.buildActivity(AppLockScreenActivity.class).setup();
        type(overlay(), "1234");
        assertTrue(prefs.getBoolean("start_first_app" + PKG, false));

        // 30000 ms ago is within the 60000 ms period, so the unlock must leave time_last
        // unchanged.
        long recent = System.currentTimeMillis() - 30000;
        prefs.edit().putInt(PrefKeys.LOCK_MODE, 2).putLong(PrefKeys.LOCK_PERIOD, 60000)
                .putLong(PKG + "time_last", recent).commit();
        Robolectric.buildActivity(AppLockScreenActivity.class).setup();
        type(overlay(), "1234");
        assertEquals(recent, prefs.getLong(PKG + "time_last", 0));

        // recent - 60000 is 90000 ms ago, past the period, so the unlock rewrites time_last with
        // the current time.
        prefs.edit().putLong(PKG + "time_last", recent - 60000).commit();
        Robolectric.buildActivity(AppLockScreenActivity.class).setup();
        long before = System.currentTimeMillis();
        type(overlay(), "1234");
        assertTrue(prefs.getLong(PKG + "time_last", 0) >= before);
    }
}
