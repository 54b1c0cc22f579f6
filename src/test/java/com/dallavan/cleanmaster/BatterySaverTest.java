/*
 * Robolectric tests of MainActivity's battery saver screen. Each test opens it through Host with
 * the "action_battery_saver" string and advances scheduled time. It then checks the status text,
 * the app list, the launcher shortcut broadcast or the bound service connections. The running apps
 * come from the shadow ActivityManager's service list, filled per test. When no list is set, the
 * screen reports itself optimized. setUp registers BatterySaverService with Host before any test
 * opens the screen.
 */
package com.dallavan.cleanmaster;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;

import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.activity.SaverShortcutActivity;
import com.dallavan.cleanmaster.service.BatterySaverService;
import com.toolapp.speedbooster.cleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.bindable(BatterySaverService.class);
    }

    /**
     * Advances 1000 ms after opening so the screen's delayed loading has finished before a test
     * reads the status or the list.
     */
    private MainActivity open() {
        MainActivity activity = Host.open("action_battery_saver");
        Host.run(1000);
        return activity;
    }

    private static String status(MainActivity activity) {
        return Host.text(activity, R.id.text_status);
    }

    @Test
    public void listsRunningAppsAndStopsThem() {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        // Two services with distinct packages, pids and memory sizes, so both the status text and
        // the adapter count come to 2.
        PhoneBoostTest.runs("com.example.one", "One", 101, 2048, services);
        // a launcher label may be styled text
        PhoneBoostTest.runs("com.example.two", Html.fromHtml("<b>Two</b>"), 102, 1024, services);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);

        MainActivity activity = open();
        assertEquals("2 apps running", status(activity));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The first broadcast the app sends is the launcher's install-shortcut request, and its
        // inner intent must target SaverShortcutActivity.
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals(SaverShortcutActivity.class.getName(),
                ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());

        // The click shows msg_cleaning at once; the final count appears only after 2100 ms of
        // scheduled time has passed.
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(activity.getString(R.string.msg_cleaning), status(activity));
        Host.run(2100);
        assertEquals("2 apps stopped", status(activity));
    }

    /** A screen that goes with its activity, not through back, releases its service. */
    @Test
    public void finishedActivityReleasesTheService() {
        // The controller is kept so the test can call destroy() itself, ending the activity
        // without a back press.
        ActivityController<MainActivity> screen = Host.openScreen("action_battery_saver");
        Host.run(1000);
        // After the 1000 ms load exactly one connection is bound, and destroy must leave none.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        screen.destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void noRunningAppIsAlreadyOptimized() {
        // No services are set here, so the list is empty: the status reads optimized and the save
        // button is GONE.
        MainActivity activity = open();
        assertEquals(activity.getString(R.string.optimized), status(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_save).getVisibility());
    }
}
