/*
 * Robolectric tests of the boot receiver and of SmartChargeService's charging lock screen. Battery
 * state is faked with sticky ACTION_BATTERY_CHANGED broadcasts carrying status, level and scale.
 * The tests then send power, screen-off or boot broadcasts and idle the main looper so the
 * receivers run before the asserts. The lock screen is the view added to the WindowManager, read
 * back through ShadowWindowManagerImpl. A horizontal swipe on its foreground layout removes it or
 * lets it spring back. Notification id 111 is the ongoing notification posted at boot.
 */
package com.dallavan.cleanmaster;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dallavan.cleanmaster.service.SmartChargeService;
import com.dallavan.cleanmaster.util.AppSettings;
import com.dallavan.cleanmaster.util.PrefKeys;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.toolapp.speedbooster.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootShowsNotificationAndStartsSmartCharge() {
        // With both settings on, boot must post ongoing notification 111 and start
        // SmartChargeService with OPEN_LOCK_SCREEN_ACTION.
        AppSettings.setNotificationEnabled(app, true);
        AppSettings.setSmartChargeEnabled(app, true);
        boot();
        Notification notification = notifications().getNotification(111);
        assertNotNull(notification);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SmartChargeService.class.getName(), started.getComponent().getClassName());
        assertEquals(SmartChargeService.OPEN_LOCK_SCREEN_ACTION, started.getAction());
    }

    @Test
    public void bootFollowsEachSettingOnItsOwn() {
        // Smart charge alone starts the service but posts no notification.
        AppSettings.setSmartChargeEnabled(app, true);
        boot();
        assertNull(notifications().getNotification(111));
        assertNotNull(shadowOf(app).getNextStartedService());

        // Notification alone posts it and starts nothing.
        AppSettings.setNotificationEnabled(app, true);
        AppSettings.setSmartChargeEnabled(app, false);
        boot();
        assertNotNull(notifications().getNotification(111));
        // getNextStartedService consumes the intent it returns, so the first boot's intent was
        // already taken at the earlier check and this null concerns only the second boot.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void chargingShowsLockScreenOnceAndSwipeRemovesIt() {
        // Sent before the service starts so that it finds the battery charging at 57 of 100 when
        // it builds the overlay.
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 57);
        startService();
        assertEquals(1, overlays().size());
        View screen = overlays().get(0);
        TextView time = screen.findViewById(R.id.text_time);
        // The clock must be two digits, a colon and two digits, such as 09:05.
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) screen.findViewById(R.id.text_date)).getText().length() > 0);
        assertTrue(shadowOf(time.getTypeface()).getFontDescription().getFamilyName().endsWith("font/digital_7.ttf"));
        assertEquals("57%", batteryText(screen));
        assertNotNull(screen.findViewById(R.id.image_charging).getAnimation());
        assertTrue(((ShimmerFrameLayout) screen.findViewById(R.id.shimmer_view_container)).isAnimationStarted());

        // A second power-connected broadcast while the overlay is up must not add another window.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        assertEquals(1, overlays().size());

        // The status changes before the disconnect broadcast so its receiver reads discharging:
        // the text becomes charging_stoped and the charging icon loses its animation.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 57);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle();
        assertEquals(app.getString(R.string.charging_stoped), batteryText(screen));
        assertNull(screen.findViewById(R.id.image_charging).getAnimation());

        // Half the width is past the one-third threshold tested in
        // swipeShorterThanAThirdSpringsBack, so the overlay is removed.
        swipe(screen, width() / 2);
        assertEquals(0, overlays().size());
    }

    @Test
    public void overlayNeedsChargingAndScreenOffNeedsLockSetting() {
        // While discharging, power-connected adds no overlay.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 57);
        startService();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        assertEquals(0, overlays().size());

        battery(BatteryManager.BATTERY_STATUS_CHARGING, 57);
        // With the battery charging, screen-off adds the overlay only while ENABLE_CHARGE_LOCK is
        // true.
        AppSettings.putBoolean(app, PrefKeys.ENABLE_CHARGE_LOCK, false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(0, overlays().size());

        AppSettings.putBoolean(app, PrefKeys.ENABLE_CHARGE_LOCK, true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(1, overlays().size());
    }

    @Test
    public void batteryTexts() {
        battery(BatteryManager.BATTERY_STATUS_FULL, 100);
        startService();
        View screen = overlays().get(0);
        // A full battery prefixes fully_charged to the percent.
        assertEquals(app.getString(R.string.fully_charged) + " 100%", batteryText(screen));

        battery(BatteryManager.BATTERY_STATUS_NOT_CHARGING, 100);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle();
        // Not charging prefixes the battery string instead.
        assertEquals(app.getString(R.string.battery) + " 100%", batteryText(screen));

        // level over scale
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 30, 60);
        // 30 of a scale of 60 gives 30 * 100 / 60 = 50, so the shown percent is scaled, not the
        // raw level.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        assertEquals("50%", batteryText(screen));
    }

    @Test
    public void swipeShorterThanAThirdSpringsBack() {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 57);
        startService();
        View screen = overlays().get(0);
        View layout = screen.findViewById(R.id.lockscreen_forground_layout);
        // One pixel short of a third of the width: the overlay stays and the foreground layout
        // returns to x 0 within half a pixel; exactly a third removes it.
        swipe(screen, width() / 3 - 1);
        assertEquals(1, overlays().size());
        assertEquals(0f, layout.getX(), 0.5f);

        swipe(screen, width() / 3);
        assertEquals(0, overlays().size());
    }

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
    }

    private void startService() {
        Intent intent = new Intent(app, SmartChargeService.class).setAction(SmartChargeService.OPEN_LOCK_SCREEN_ACTION);
        // Builds, creates and starts the service with flags 0 and start id 1, then idles so its
        // posted work runs.
        Robolectric.buildService(SmartChargeService.class, intent).create().startCommand(0, 1);
        idle();
    }

    private void battery(int status, int level) {
        // With scale 100 the level reads directly as the percent.
        battery(status, level, 100);
    }

    private void battery(int status, int level, int scale) {
        // Sticky, so the latest status, level and scale stay available to code registering for
        // ACTION_BATTERY_CHANGED after this call; each call replaces the previous values.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale));
    }

    private void swipe(View screen, int dx) {
        View layout = screen.findViewById(R.id.lockscreen_forground_layout);
        long t = SystemClock.uptimeMillis();
        // Down at x 0, then move and up at x dx, all at y 10 and one timestamp, sent straight to
        // the foreground layout.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dx}, {MotionEvent.ACTION_UP, dx}}) {
            MotionEvent event = MotionEvent.obtain(t, t, e[0], e[1], 10, 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
        // 400 ms of scheduled time lets the release animation finish, whether it slides the
        // overlay out or springs it back.
        Host.run(400);
    }

    private static String batteryText(View screen) {
        return ((TextView) screen.findViewById(R.id.text_battery_level)).getText().toString();
    }

    private int width() {
        return app.getResources().getDisplayMetrics().widthPixels;
    }

    private List<View> overlays() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Lists the views added through the WindowManager, which is where the service places the
        // lock screen overlay.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, such as broadcast receivers; delayed
        // work still waits for Host.run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
