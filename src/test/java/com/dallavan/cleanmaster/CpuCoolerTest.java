/*
 * Robolectric tests of the CPU cooler screen and of CpuCoolerService. CpuUsage's CPU counters and
 * process memory are shadowed, so the test sets the usage sample and with it the displayed
 * temperature. open() sets the busy share and opens the screen. It then waits in real time for the
 * scan thread to read the counters and advances the scheduler past the scan animation. The tests
 * check the temperature, its unit, the info text and the app list. They also check that cooling
 * down sets the optimize_cpu_cooler flag and moves a package to the background.
 */
package com.dallavan.cleanmaster;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.model.AppEntry;
import com.dallavan.cleanmaster.service.CpuCoolerService;
import com.dallavan.cleanmaster.util.AppSettings;
import com.dallavan.cleanmaster.util.CpuUsage;
import com.toolapp.speedbooster.cleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", instrumentedPackages = "com.dallavan.cleanmaster.util",
        shadows = {CpuCoolerTest.CpuCounters.class, PhoneBoostTest.ProcessMemory.class})
public class CpuCoolerTest {

    /**
     * Stands in for the kernel's /proc/stat counters: two samples whose busy share is {@link #busy}.
     */
    @Implements(CpuUsage.class)
    public static class CpuCounters {
        /**
         * Busy percent the two samples are built to produce; 30 here shows as 30 °C, while 10, 80
         * and 90 fall outside the range the screen accepts.
         */
        static int busy;
        /**
         * Counts calls to getTotalCpuTime only; its parity decides which sample each reading
         * belongs to.
         */
        private static int reads;

        @Implementation
        public static long getTotalCpuTime() {
            // If each sample reads total before idle, the totals are 1000 then 1100, a delta of
            // 100, so the idle delta below maps directly to percent.
            return reads++ % 2 == 0 ? 1000 : 1100;
        }

        @Implementation
        public static long getIdleCpuTime() {
            // Idle is 800 in the first sample and 900 - busy in the second: for busy 30, 870 - 800
            // = 70 idle out of 100, so 30% busy.
            return reads % 2 == 1 ? 800 : 900 - busy;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Frames run only as Host.run moves the clock, so the 5 s scan animation cannot end inside
        // the activity's setup, before the scan thread has listed the apps.
        ShadowChoreographer.setPaused(true);
        // Reset so the first total read after setup starts a fresh first sample.
        CpuCounters.reads = 0;
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        PhoneBoostTest.runs("com.example.one", "One", 101, 2048, services);
        PhoneBoostTest.runs("com.example.two", "Two", 102, 1024, services);
        // Two running services give the two list entries, with "One" first.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }

    private MainActivity open(int busy) throws InterruptedException {
        CpuCounters.busy = busy;
        CpuCounters.reads = 0;
        MainActivity activity = Host.open("action_cpu_cooler");
        // the scan thread samples the CPU over 360 ms, then lists the apps
        for (int i = 0; i < 100 && CpuCounters.reads < 2; i++) {
            Thread.sleep(100);
        }
        // 500 ms more lets the thread list the apps; 6000 ms then runs the scheduler past the 5 s
        // scan animation.
        Thread.sleep(500);
        Host.run(6000);
        return activity;
    }


    @Test
    public void showsTemperatureAppsAndCoolsDown() throws Exception {
        MainActivity activity = open(30);
        assertEquals("30", Host.text(activity, R.id.text_temp));
        assertEquals("°C", Host.text(activity, R.id.text_temp_unit));
        assertEquals(activity.getString(R.string.cpu_temperature_is_fine), Host.text(activity, R.id.text_info));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        ShadowActivityManager system = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        // Before cooling, no package has been moved to the background.
        assertNull(system.getBackgroundPackage());
        activity.findViewById(R.id.btn_cool_down).performClick();
        Host.run(3000);
        // a drop of 30 * 0.05 + 1 to under 4 degrees
        assertTrue(Host.text(activity, R.id.text_temp).matches("[2-5]°C"));
        assertEquals(activity.getString(R.string.dropped), Host.text(activity, R.id.text_info));
        assertTrue(AppSettings.isFlagSet(app, "optimize_cpu_cooler"));
        assertNotNull(system.getBackgroundPackage());

        // Once cooled, reopening at the same usage shows "CPU" instead of a number, the optimized
        // text and no list.
        MainActivity again = open(30);
        assertEquals("CPU", Host.text(again, R.id.text_temp));
        assertEquals(again.getString(R.string.optimized), Host.text(again, R.id.text_info));
        assertFalse(again.findViewById(R.id.recycler_view).isShown());
    }

    @Test
    public void outOfRangeUsageFallsBackAndFahrenheitConverts() throws Exception {
        for (int busy : new int[]{10, 80}) {
            // Out-of-range samples still show a whole number, between 40 and 59.
            int temp = Integer.parseInt(Host.text(open(busy), R.id.text_temp));
            assertTrue(temp >= 40 && temp <= 59);
        }
        // Unit 1 is Fahrenheit: 60 °C becomes 60 * 9 / 5 + 32 = 140, and 60 counts as high.
        AppSettings.setTempUnit(app, 1);
        MainActivity activity = open(60);
        assertEquals("140", Host.text(activity, R.id.text_temp));
        assertEquals("°F", Host.text(activity, R.id.text_temp_unit));
        assertEquals(activity.getString(R.string.cpu_temperature_is_high), Host.text(activity, R.id.text_info));
    }

    @Test
    public void boundServiceScansAndCools() throws Exception {
        // 90 is outside the accepted range, so the service falls back to a temperature between 40
        // and 59.
        CpuCounters.busy = 90;
        CpuCoolerService service = Robolectric.setupService(CpuCoolerService.class);
        final List<AppEntry> scanned = new ArrayList<>();
        final int[] cooled = {-1};
        // The listener is set before startScan so that neither callback is missed.
        service.setListener(new CpuCoolerService.CpuListener() {
            @Override
            public void onScanned(Context context, List<AppEntry> result) {
                scanned.addAll(result);
            }

            @Override
            public void onCooled(Context context, int cooledSize) {
                cooled[0] = cooledSize;
            }
        });
        service.startScan();
        // Polls in real time while also advancing 50 ms of scheduled time, so a callback posted to
        // the main looper can run; gives up after 100 rounds.
        for (int i = 0; i < 100 && scanned.isEmpty(); i++) {
            Thread.sleep(100);
            Host.run(50);
        }
        // Entries come in the order of the services set in setUp.
        assertEquals("One", scanned.get(0).getName());
        assertEquals(2, scanned.size());
        service.coolDown();
        // 2100 ms lets the cooling step finish; cooled stays -1 if onCooled is never called.
        Host.run(2100);
        // temperature 40 to 59 after the fallback: a drop of 3 to 6
        assertTrue(cooled[0] >= 3 && cooled[0] <= 6);
    }
}
