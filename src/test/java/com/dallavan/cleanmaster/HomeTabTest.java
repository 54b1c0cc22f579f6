/*
 * Robolectric tests of MainActivity's home tab: the RAM and storage percentages, the boost rocket,
 * the four-item tour and the feature buttons. Each button opens a fragment into main_layout.
 * start() opens the activity through Host and runs 1500 ms of scheduled time so the tab has
 * loaded. top() reads whichever fragment fills main_layout. Memory comes from the shadow
 * ActivityManager and storage from ShadowStatFs, both set before start.
 */
package com.dallavan.cleanmaster;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.fragment.BatterySaverFragment;
import com.dallavan.cleanmaster.fragment.CleanJunkFragment;
import com.dallavan.cleanmaster.fragment.CpuCoolerFragment;
import com.dallavan.cleanmaster.fragment.PhoneBoostFragment;
import com.dallavan.cleanmaster.service.BatterySaverService;
import com.dallavan.cleanmaster.service.CleanJunkService;
import com.dallavan.cleanmaster.service.PhoneBoostService;
import com.dallavan.cleanmaster.util.AppSettings;
import com.toolapp.speedbooster.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        MainActivity activity = Host.start();
        Host.run(1500);
        return activity;
    }


    private static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    @Test
    public void storagePageShowsUsedRamAndStorageCountingTheBoost() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Used RAM is (4000 - 1000) / 4000 = 75%.
        memory.totalMem = 4000 * MB;
        memory.availMem = 1000 * MB;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 600);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 200, 200);

        MainActivity activity = start();
        assertEquals("75%", Host.text(activity, R.id.text_ram_percent));
        assertEquals("60%", Host.text(activity, R.id.text_storage_percent));

        // 1000 MB freed by a boost count as available
        AppSettings.saveFlag(app, "optimize_phone_boost");
        // After a boost the 1000 MB cleaned counts as available: 3000 - 1000 = 2000 used of 4000,
        // so 50%.
        AppSettings.saveCleanedSize(app, 1000 * MB);
        activity = start();
        assertEquals("50%", Host.text(activity, R.id.text_ram_percent));
    }

    /** A rocket that lands after the activity saved its state opens nothing; resumed, it flies again. */
    @Test
    public void rocketLandingAfterTheStateIsSavedOpensNothing() {
        Host.bindable(PhoneBoostService.class);
        // A null action opens the home tab rather than a feature screen.
        ActivityController<MainActivity> screen = Host.openScreen(null);
        Host.run(1500);
        screen.get().findViewById(R.id.btn_boost).performClick();
        // State is saved before the 1000 ms flight ends, so the landing must not add
        // PhoneBoostFragment.
        screen.pause().saveInstanceState(new Bundle());
        Host.run(1000);
        assertFalse(top(screen.get()) instanceof PhoneBoostFragment);

        // After resume a new click lands normally and PhoneBoostFragment fills main_layout.
        screen.resume();
        screen.get().findViewById(R.id.btn_boost).performClick();
        Host.run(1000);
        assertTrue(top(screen.get()) instanceof PhoneBoostFragment);
    }

    @Test
    public void tourShowsFourItemsAndButtonsOpenTheirScreens() {
        Host.bindable(CleanJunkService.class);
        Host.bindable(PhoneBoostService.class);
        Host.bindable(BatterySaverService.class);
        MainActivity activity = start();

        // the tour: four items, each dismissed by its button
        String gotIt = activity.getString(R.string.showcase_got_it);
        // Each tour item appears after 200 ms and is dismissed by its button, found by its text;
        // after the fourth, none is left.
        for (int i = 0; i < 4; i++) {
            Host.run(200);
            TestViews.find(activity.getWindow().getDecorView(), gotIt).performClick();
        }
        Host.run(200);
        assertNull(TestViews.find(activity.getWindow().getDecorView(), gotIt));

        // Buttons and fragments pair by index, and each pair starts a new activity before
        // clicking.
        int[] buttons = {R.id.feature_junk_files, R.id.feature_phone_boost, R.id.feature_cpu_cooler, R.id.feature_battery_saver};
        Class<?>[] screens = {CleanJunkFragment.class, PhoneBoostFragment.class, CpuCoolerFragment.class, BatterySaverFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            activity = start();
            activity.findViewById(buttons[i]).performClick();
            Host.run(100);
            assertTrue(screens[i].isInstance(top(activity)));
        }

        activity = start();
        // The boost button opens PhoneBoostFragment once the 1000 ms rocket has landed.
        activity.findViewById(R.id.btn_boost).performClick();
        Host.run(1000);
        assertTrue(top(activity) instanceof PhoneBoostFragment);
    }
}
