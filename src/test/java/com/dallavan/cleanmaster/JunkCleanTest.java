/*
 * Robolectric tests of the junk-clean screen, which MainActivity opens for the action
 * "action_clean_junk". setUp binds CleanJunkService through Host.bindable, so the screen's bind
 * reaches a real service instance, and gives this app's own package size stats. Each test installs
 * fake apps with a cache size through installApp and writes zero-filled files under external
 * storage. It then opens the screen and lets the background scan run. Finally it checks the summed
 * size text, unchecks groups or files, presses clear and checks which files are left.
 */
package com.dallavan.cleanmaster;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.service.CleanJunkService;
import com.toolapp.speedbooster.cleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fixed screen size decides how many list rows get laid out, and so which rows
 * findViewByPosition can reach below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class JunkCleanTest {
    /**
     * External storage root; every test file is written relative to it, where the scan finds it.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        // Must run before the screen opens, so that its bindService call is answered with the
        // service's own binder.
        Host.bindable(CleanJunkService.class);
        root = Environment.getExternalStorageDirectory();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Android answers the size query for every launcher app, this one included
        PackageStats own = new PackageStats(RuntimeEnvironment.getApplication().getPackageName());
        shadowOf(pm).addPackage(pm.getPackageInfo(own.packageName, 0), own);
    }

    /**
     * Package-private and static because PhoneBoostTest reuses it to make its running apps known.
     * It registers three things: the package with stats whose cacheSize the size query reports, an
     * icon for the package, and a launcher entry so the app turns up among launcher apps.
     */
    static void installApp(String packageName, CharSequence label, long cacheSize) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cacheSize;
        shadowOf(pm).addPackage(info, stats);
        shadowOf(pm).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        resolveInfo.activityInfo.applicationInfo = info.applicationInfo;
        // the launcher entry's own label, as its intent filter may give
        resolveInfo.nonLocalizedLabel = label;
        // The ResolveInfo is tied to an ACTION_MAIN + CATEGORY_LAUNCHER intent, so queries for
        // launcher activities return this app.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolveInfo);
    }

    /**
     * Creates missing parent directories, then writes size zero bytes; only the length matters to
     * the scan, e.g. "a/b/c.tmp" with 100,000 gives a 100,000-byte file under root/a/b.
     */
    private File file(String path, int size) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    private MainActivity openScreen() {
        MainActivity activity = Host.open("action_clean_junk");
        // 3000 ms of looper time in 50 ms steps, 60 steps each with a short real sleep, so the
        // background scan can post its results before the test reads the screen.
        Host.run(3000);
        return activity;
    }


    @Test
    public void scansAndCleansTheCheckedJunk() throws Exception {
        installApp("com.example.one", "One", 600_000);
        installApp("com.example.two", "Two", 500_000);
        File apk = file("Download/old.apk", 300_000);
        File log = file("app/debug.log", 200_000);
        File tmp = file("a/b/c.tmp", 100_000);
        File temp = file("d.temp", 50_000);
        File keep = file("notes.txt", 70_000);

        // Found: caches 600,000 + 500,000, files 300,000 + 200,000 + 100,000 + 50,000; notes.txt
        // is not counted. 1,750,000 / 1,048,576 ≈ 1.67, shown as "1.7" MB.
        MainActivity activity = openScreen();
        // 1,750,000 bytes found, all checked
        assertEquals("1.7", Host.text(activity, R.id.text_size_scan));
        assertEquals("MB", Host.text(activity, R.id.text_unit_size));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Four rows before any group is opened; the apk group sits at 1 and the log group at 2.
        assertEquals(4, list.getAdapter().getItemCount());

        // open the log group and uncheck its file
        View logGroup = list.getLayoutManager().findViewByPosition(2);
        assertEquals(activity.getString(R.string.log_clean), ((TextView) logGroup.findViewById(R.id.group_junk_name)).getText().toString());
        logGroup.performClick();
        // Lets the expand settle, so the group's file row exists at position 3.
        Host.run(500);
        View logItem = list.getLayoutManager().findViewByPosition(3);
        assertEquals("debug.log", ((TextView) logItem.findViewById(R.id.junk_name)).getText().toString());
        logItem.findViewById(R.id.junk_selected).performClick();
        // Without debug.log's 200,000 bytes, 1,550,000 / 1,048,576 ≈ 1.48, shown as "1.5".
        assertEquals("1.5", Host.text(activity, R.id.text_size_scan));

        activity.findViewById(R.id.btn_clear).performClick();
        // Clean runs off the main thread; 5000 ms of looper time lets it finish and post the
        // result.
        Host.run(5000);
        assertFalse(apk.exists());
        assertFalse(tmp.exists());
        assertFalse(temp.exists());
        assertTrue(log.exists());
        assertTrue(keep.exists());
        // files 450,000 cleaned; the system frees no other app's cache from Android M on
        assertEquals("439.5", Host.text(activity, R.id.text_size_scan));
        // After cleaning, the unit field carries the "cleaned" word after the unit.
        assertEquals("KB " + activity.getString(R.string.cleaned), Host.text(activity, R.id.text_unit_size));
    }

    /** A screen that goes with its activity, not through back, releases its service. */
    @Test
    public void finishedActivityReleasesTheService() {
        ActivityController<MainActivity> screen = Host.openScreen("action_clean_junk");
        Host.run(3000);
        // Exactly one connection while the screen is up, the screen's own binding.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        screen.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void uncheckedGroupStaysAndEmptyGroupCannotBeChecked() throws Exception {
        installApp("com.example.one", "One", 900_000);
        File apk = file("old.apk", 300_000);
        File tmp = file("x.tmp", 100_000);

        MainActivity activity = openScreen();
        // 900,000 + 300,000 + 100,000 = 1,300,000 bytes, ≈ 1.24 MB, shown as "1.2".
        assertEquals("1.2", Host.text(activity, R.id.text_size_scan));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        RadioButton apkBox = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.group_junk_selected);
        RadioButton logBox = list.getLayoutManager().findViewByPosition(2).findViewById(R.id.group_junk_selected);
        // No log file was written, so the log group starts empty and unchecked.
        assertFalse(logBox.isChecked());

        apkBox.performClick();
        assertFalse(apkBox.isChecked());
        // Without the apk's 300,000, 1,000,000 / 1,024 ≈ 976.56, so the unit drops to KB and shows
        // "976.6".
        assertEquals("976.6", Host.text(activity, R.id.text_size_scan));
        logBox.performClick();
        assertFalse(logBox.isChecked());
        // Clicking the empty group leaves it unchecked and the total unchanged.
        assertEquals("976.6", Host.text(activity, R.id.text_size_scan));

        activity.findViewById(R.id.btn_clear).performClick();
        Host.run(5000);
        // The unchecked apk group survives the clean, while the checked tmp file is deleted.
        assertTrue(apk.exists());
        assertFalse(tmp.exists());
    }

    @Test
    public void littleJunkIsReportedAsCleaned() throws Exception {
        installApp("com.example.one", "One", 500_000);
        File apk = file("old.apk", 500_000);

        MainActivity activity = openScreen();
        // With this junk (500,000 cache plus a 500,000-byte apk), the screen skips the list, shows
        // the "cleaned" / "junk" words and deletes nothing.
        assertEquals(activity.getString(R.string.cleaned), Host.text(activity, R.id.text_size_scan));
        assertEquals(activity.getString(R.string.junk), Host.text(activity, R.id.text_unit_size));
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        assertTrue(apk.exists());
    }
}
