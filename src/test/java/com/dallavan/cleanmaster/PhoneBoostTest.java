/*
 * Robolectric tests of the phone-boost screen, which MainActivity opens for the action
 * "action_phone_boost". ActivityManager's process-memory answer is swapped for the ProcessMemory
 * shadow, which reads per-pid figures from a static map. setUp fills that map through runs and
 * binds PhoneBoostService. runs also registers each app and a running service for it, which the
 * screen lists. The tests check the listed apps, the summed size as rows are unchecked, and the
 * release itself. They also check the stored flag and cleaned size, and the count of boost
 * shortcut broadcasts.
 */
package com.dallavan.cleanmaster;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.cleanmaster.activity.BoostShortcutActivity;
import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.service.PhoneBoostService;
import com.dallavan.cleanmaster.util.AppSettings;
import com.toolapp.speedbooster.cleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = PhoneBoostTest.ProcessMemory.class)
public class PhoneBoostTest {
    /**
     * 1,048,576 bytes; AppSettings stores the cleaned size in bytes.
     */
    private static final long MB = 1024 * 1024;

    /**
     * Stands in for the system's answer on process memory, which Robolectric does not give.
     */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        /**
         * Static and so shared by every test in the class; setUp puts the same pids back before
         * each test. Each pid the screen asks about needs an entry, since the Integer is unboxed
         * into an int field.
         */
        static final Map<Integer, Integer> privateDirtyKb = new HashMap<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // The map's KB figure goes into dalvikPrivateDirty, a per-process memory figure in
                // kilobytes; no other field is set.
                infos[i].dalvikPrivateDirty = privateDirtyKb.get(pids[i]);
            }
            return infos;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Must happen before the screen opens, as in JunkCleanTest.
        Host.bindable(PhoneBoostService.class);
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        runs("com.example.one", "One", 101, 2048, services);
        runs("com.example.two", "Two", 102, 512, services);
        // The shadow then answers getRunningServices with these two entries, One (pid 101, 2048
        // KB) and Two (pid 102, 512 KB).
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }

    static void runs(String pkg, CharSequence label, int pid, int kb, List<ActivityManager.RunningServiceInfo> services) {
        // Cache size 0; the call is only needed so the package manager knows the package, its
        // label "One" or "Two", and its launcher entry.
        JunkCleanTest.installApp(pkg, label, 0);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(pkg, pkg + ".Sync");
        info.pid = pid;
        services.add(info);
        ProcessMemory.privateDirtyKb.put(pid, kb);
    }

    private MainActivity open() {
        MainActivity activity = Host.open("action_phone_boost");
        // 1000 ms of looper time in 20 steps of 50 ms, for the scan to post its list.
        Host.run(1000);
        return activity;
    }


    private int shortcutBroadcasts() {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // The shortcut intent is only read once the action matches, and only shortcuts that
            // open BoostShortcutActivity are counted.
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())
                    && BoostShortcutActivity.class.getName().equals(((Intent) i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void listsRunningAppsAndReleasesTheCheckedMemory() {
        MainActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("One", ((TextView) first.findViewById(R.id.text_name)).getText().toString());
        // 2048 + 512 = 2560 KB, which is 2.5 MB and is shown as "3".
        assertEquals("3", Host.text(activity, R.id.text_size_scan));
        assertEquals("MB", Host.text(activity, R.id.text_unit_size));

        // unchecking One leaves 512 KB; unchecking Two too hides the clean button and its word
        first.performClick();
        // Only Two's 512 KB stays checked; under 1 MB the unit switches to KB.
        assertEquals("512", Host.text(activity, R.id.text_size_scan));
        assertEquals("KB", Host.text(activity, R.id.text_unit_size));
        list.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_clear).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.text_button_label).getVisibility());
        // Checking One again brings back the button and 2048 KB, which is shown in MB.
        first.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_clear).getVisibility());
        assertEquals("MB", Host.text(activity, R.id.text_unit_size));

        ShadowActivityManager system = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        // The shadow records the package last passed to killBackgroundProcesses; it stays null
        // until the release.
        assertNull(system.getBackgroundPackage());
        activity.findViewById(R.id.btn_clear).performClick();
        Host.run(3000);
        assertEquals("MB " + activity.getString(R.string.released), Host.text(activity, R.id.text_unit_size));
        assertNotNull(system.getBackgroundPackage());
        assertTrue(AppSettings.isFlagSet(app, "optimize_phone_boost"));
        // Only One was checked, so 2048 KB = 2 × 1,048,576 bytes is stored.
        assertEquals(2 * MB, AppSettings.getCleanedSize(app));
        assertEquals(1, shortcutBroadcasts());
    }

    /** A screen that goes with its activity, not through back, releases its service. */
    @Test
    public void finishedActivityReleasesTheService() {
        ActivityController<MainActivity> screen = Host.openScreen("action_phone_boost");
        Host.run(1000);
        // One connection while open, the screen's binding to PhoneBoostService.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        screen.destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void secondVisitGoesStraightToTheFinishAndSendsNoShortcut() {
        open();
        AppSettings.saveFlag(app, "optimize_phone_boost");
        MainActivity activity = open();
        // With the flag set, the screen shows the finished "RAM released" state at once and hides
        // the list.
        assertEquals("RAM", Host.text(activity, R.id.text_size_scan));
        assertEquals(activity.getString(R.string.released), Host.text(activity, R.id.text_unit_size));
        assertFalse(activity.findViewById(R.id.recycler_view).isShown());
        // The single broadcast is the first visit's; the flagged second visit sends none.
        assertEquals(1, shortcutBroadcasts());
    }
}
