/*
 * Robolectric test of the launch path. SplashActivity starts MainActivity and finishes, and
 * MainActivity is then built from that very intent. The test checks that MainFragment fills
 * main_layout and has three tabs, each of which sets the toolbar title when selected. It also
 * checks that the toolbar's first menu item opens the cross-promotion dialog fragment, and that
 * back shows a dialog instead of leaving.
 */
package com.dallavan.cleanmaster;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.activity.SplashActivity;
import com.dallavan.cleanmaster.fragment.MainFragment;
import com.toolapp.speedbooster.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainWithTabsMenuAndExitDialog() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Splash finishes itself right after starting MainActivity.
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.main_layout);
        assertTrue(top instanceof MainFragment);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());

        tabs.getTabAt(MainFragment.TAB_TOOLS).select();
        assertEquals(main.getString(R.string.title_tools), toolbar.getTitle().toString());
        tabs.getTabAt(MainFragment.TAB_SETTING).select();
        assertEquals(main.getString(R.string.title_setting), toolbar.getTitle().toString());
        tabs.getTabAt(MainFragment.TAB_HOME).select();
        // The home tab carries the app's name as title.
        assertEquals(main.getString(R.string.app_name), toolbar.getTitle().toString());

        // the menu opens the cross-promotion dialog
        View menuItem = toolbar.findViewById(toolbar.getMenu().getItem(0).getItemId());
        menuItem.performClick();
        // The dialog fragment is added through a transaction; idling the main looper runs it
        // before the tag lookup.
        shadowOf(main.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("CrsDialogFragment"));

        // back asks whether to exit
        main.onBackPressed();
        // Back does not finish MainActivity; the dialog it shows is the latest one and is on
        // screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
