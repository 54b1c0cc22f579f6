/*
 * Robolectric tests of the tools tab and the screens it opens. These cover the ongoing
 * notification and its buttons, the smart-charge service switch, and the app lock and store links.
 * They also cover the app manager's list, search and uninstall, and the device-info screen.
 * startOnTab and click, also used by SettingsTest, start the app through Host.start on a tab and
 * click a view, each time running the main looper. install registers a fake package with a label,
 * flags, a version and an APK file of a set size, plus a launcher activity. list and rows lay the
 * list out and turn its rows into one string for comparison.
 */
package com.dallavan.cleanmaster;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallavan.cleanmaster.activity.*;
import com.dallavan.cleanmaster.fragment.MainFragment;
import com.dallavan.cleanmaster.service.SmartChargeService;
import com.toolapp.speedbooster.cleaner.R;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app from its launcher activity on a tab of MainFragment. */
    static MainActivity startOnTab(int tab) {
        MainActivity main = Host.start();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Lets the tab's page settle before the test touches it.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static void click(Object root, int id) {
        // The root must be an Activity or a View; anything else fails the cast.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        v.performClick();
        // Idling after each click runs whatever the click posted, such as fragment transactions,
        // before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void install(String pkg, String name, int flags, int size) throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        // The version is "v" plus the label's length, e.g. "Alpha Notes" → "v11" and "Beta Maps" →
        // "v9".
        pi.versionName = "v" + name.length();
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = name;
        pi.applicationInfo.flags = flags;
        // The APK file's length is what the app manager reports as the app's size.
        pi.applicationInfo.publicSourceDir = Files.write(tmp.newFile(pkg).toPath(), new byte[size]).toString();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(pi);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void toolsTabSwitchesAreStoredAndAppsOpen() throws Exception {
        // With an app of this package installed, the app lock button launches it instead of going
        // to the store.
        install("com.bs.applock", "App Lock", 0, 1);
        MainActivity main = startOnTab(MainFragment.TAB_TOOLS);
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        click(main, R.id.notification);
        // The notification is posted with id 111 and the ongoing flag.
        Notification n = nm.getNotification(111);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Inflates the notification's RemoteViews into a throwaway parent, so its buttons can be
        // clicked like normal views.
        View panel = n.contentView.apply(app, new FrameLayout(app));
        int[] buttons = {R.id.clean_junk, R.id.phone_boost, R.id.cpu_cooler, R.id.battery_saver};
        String[] actions = {"action_clean_junk", "action_phone_boost", "action_cpu_cooler", "action_battery_saver"};
        for (int i = 0; i < 4; i++) {
            panel.findViewById(buttons[i]).performClick();
            // Each notification button starts MainActivity with its own action, the same actions
            // the screen tests use.
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName() + " " + actions[i], opened.getComponent().getClassName() + " " + opened.getAction());
        }
        click(main, R.id.smart_charge);
        // Switching smart charge on starts SmartChargeService.
        assertEquals(SmartChargeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // the next start shows both switches on; off cancels and stops
        MainActivity again = startOnTab(MainFragment.TAB_TOOLS);
        // The two switches show the states stored by the earlier clicks.
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_notification)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_smart_charge)).isChecked());
        click(again, R.id.notification);
        click(again, R.id.smart_charge);
        // Switching off cancels notification 111 and stops the service.
        assertNull(nm.getNotification(111));
        assertEquals(SmartChargeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Drops the launches queued so far, so that the next lookup sees only the app lock's
        // launch.
        shadowOf(app).clearNextStartedActivities();
        click(again, R.id.app_lock);
        assertEquals("com.bs.applock.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        String store = "market://details?id=";
        click(again, R.id.buy_pro_version);
        // Without the app installed, the pro-version and game buttons open their store pages.
        assertEquals(store + "com.toolapp.speedbooster.cleaner.pro", shadowOf(app).getNextStartedActivity().getDataString());
        click(again, R.id.space_force);
        assertEquals(store + "com.example.spaceforce.alienwar", shadowOf(app).getNextStartedActivity().getDataString());
    }

    private View openAppManager() throws Exception {
        // The apps are installed out of label order; "System Tool" has the system flag.
        install("c.camera", "Camera Plus", 0, 3072);
        install("a.notes", "Alpha Notes", 0, 1536);
        install("s.tool", "System Tool", ApplicationInfo.FLAG_SYSTEM, 1);
        install("b.maps", "Beta Maps", 0, 2048);
        MainActivity main = startOnTab(MainFragment.TAB_TOOLS);
        click(main, R.id.app_manager);
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.main_layout).getView();
        // Polls in 50 ms steps, at most 100 times, or 5000 ms of looper time, until the loading
        // spinner is hidden.
        for (int i = 0; i < 100 && screen.findViewById(R.id.progress_loading).isShown(); i++) {
            Host.run(50);
        }
        return screen;
    }

    /** The list as the next frame lays it out. */
    private static RecyclerView list(View screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // An exact 2000 × 2000 pixel measure and layout makes the RecyclerView bind holders for
        // every row, so findViewHolderForAdapterPosition finds them.
        int size = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 2000, 2000);
        return list;
    }

    private static String rows(View screen) {
        RecyclerView list = list(screen);
        String s = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Row text is "name (info)", and rows are joined by a space with no trailing one.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            s += ((TextView) row.findViewById(R.id.text_name)).getText() + " ("
                    + ((TextView) row.findViewById(R.id.text_info)).getText() + ") ";
        }
        return s.trim();
    }

    private static SearchView search(View screen) {
        // The search box is the action view of the toolbar's search item.
        return (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
    }

    @Test
    public void appManagerListsUserAppsAndOpensThem() throws Exception {
        View screen = openAppManager();
        // Sorted by label, not by install order; the system app is left out, and sizes are bytes
        // over 1024, e.g. 1536 → "1.5 KB".
        assertEquals("Alpha Notes (v11 - 1.5 KB) Beta Maps (v9 - 2.0 KB) Camera Plus (v11 - 3.0 KB)", rows(screen));
        // Row 1 is Beta Maps, so its open button launches b.maps.Main.
        click(list(screen).getChildAt(1), R.id.btn_open);
        assertEquals(new ComponentName("b.maps", "b.maps.Main"), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void searchFiltersByNameIgnoringCase() throws Exception {
        View screen = openAppManager();
        search(screen).setQuery("MAP", false);
        // "MAP" matches "Beta Maps" despite the case.
        assertEquals("Beta Maps (v9 - 2.0 KB)", rows(screen));
        search(screen).setQuery("", false);
        // Clearing the query brings back all three user apps.
        assertEquals(3, list(screen).getAdapter().getItemCount());
    }

    @Test
    public void uninstallDropsTheRowOnlyWhenThePackageIsGone() throws Exception {
        View screen = openAppManager();
        MainActivity main = (MainActivity) screen.getContext();
        // "plus" narrows the list to Camera Plus alone.
        search(screen).setQuery("plus", false);
        click(list(screen).getChildAt(0), R.id.btn_uninstall);
        // Uninstall asks the system through a for-result launch with a "package:" URI.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE + " package:c.camera", asked.getAction() + " " + asked.getDataString());
        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
        // A cancelled result keeps the row.
        assertEquals("Camera Plus (v11 - 3.0 KB)", rows(screen));

        click(list(screen).getChildAt(0), R.id.btn_uninstall);
        asked = shadowOf(main).getNextStartedActivityForResult().intent;
        // The package is removed before RESULT_OK arrives, so the refresh finds it gone and drops
        // the row.
        shadowOf(app.getPackageManager()).removePackage("c.camera");
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals("", rows(screen));
        search(screen).setQuery("", false);
        // With the filter cleared, the two remaining apps are listed.
        assertEquals("Alpha Notes (v11 - 1.5 KB) Beta Maps (v9 - 2.0 KB)", rows(screen));
    }

    @Test
    public void deviceInfoShowsBuildMemoryStorageAndScreen() {
        // 360 × 640 dp at xhdpi, twice the dp, gives the 720 × 1280 shown below.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("X1");
        ShadowBuild.setHardware("qcom");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3 × 2^30 bytes, shown as "3.0 GB".
        memory.totalMem = 3L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 0, 0); // 4 GB of 4 KB blocks
        // 2^19 blocks of 4 KB is 2 GB; with the data partition's 4 GB the screen shows "6.0 GB".
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 19, 0, 0);

        MainActivity main = startOnTab(MainFragment.TAB_TOOLS);
        click(main, R.id.device_info);
        View info = main.getSupportFragmentManager().findFragmentById(R.id.main_layout).getView();
        int[] ids = {R.id.text_brand, R.id.text_model, R.id.text_cpu, R.id.text_ram, R.id.text_storage, R.id.text_resolution};
        String shown = "";
        for (int id : ids) {
            shown += ((TextView) info.findViewById(id)).getText() + " ";
        }
        // Each field is followed by a space, so the expected string ends in one.
        assertEquals("Acme X1 qcom 3.0 GB 6.0 GB 720x1280 ", shown);
    }
}
