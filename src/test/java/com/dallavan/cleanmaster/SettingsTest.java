/*
 * Robolectric tests of the settings tab, reached through ToolsTest.startOnTab and clicked through
 * ToolsTest.click. The tests cover the language choice, the temperature unit, the shortcut buttons
 * and the links. shortcuts() turns every INSTALL_SHORTCUT broadcast sent so far into the short
 * class names of the activities those broadcasts open, in send order. The last test checks how the
 * per-shortcut flags stop each screen from sending its own shortcut broadcast again.
 */
package com.dallavan.cleanmaster;

import android.app.*;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.*;

import com.dallavan.cleanmaster.activity.*;
import com.dallavan.cleanmaster.fragment.*;
import com.dallavan.cleanmaster.service.*;
import com.dallavan.cleanmaster.util.AppSettings;
import com.toolapp.speedbooster.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static com.dallavan.cleanmaster.ToolsTest.click;
import static com.dallavan.cleanmaster.ToolsTest.startOnTab;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();


    /** The activities that the INSTALL_SHORTCUT broadcasts sent so far point to. */
    private String shortcuts() {
        // Names are joined with a trailing space that the final trim removes, so three broadcasts
        // read as "A B C" and none as an empty string.
        String targets = "";
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                targets += ((Intent) sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName()
                        .replace("com.dallavan.cleanmaster.activity.", "") + " ";
            }
        }
        return targets.trim();
    }

    @Test
    public void settingsTabStoresLanguageSendsShortcutsAndOpensLinks() {
        MainActivity tab = startOnTab(MainFragment.TAB_SETTING);
        // Version line is the "version" string, a colon and the app's version name, "1.0".
        assertEquals(app.getString(R.string.version) + ": 1.0", Host.text(tab, R.id.text_version));

        click(tab, R.id.language);
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("English", languages.getItemAtPosition(0));
        // Clicks the second entry, position 1, which stores the code "de" and shows "German".
        languages.performItemClick(null, 1, 1);
        assertEquals("de", AppSettings.getLanguage(app));
        assertEquals("German", Host.text(tab, R.id.text_language));
        assertEquals(app.getString(R.string.restart_to_apply_change), ShadowToast.getTextOfLatestToast());

        click(tab, R.id.create_boost_shortcut);
        click(tab, R.id.create_cooling_shortcut);
        click(tab, R.id.create_saver_shortcut);
        // Each button broadcasts one shortcut, in click order.
        assertEquals("BoostShortcutActivity CoolingShortcutActivity SaverShortcutActivity", shortcuts());

        click(tab, R.id.more_app);
        // "more app" opens the cross-promotion dialog fragment, found by its tag.
        assertNotNull(tab.getSupportFragmentManager().findFragmentByTag("CrsDialogFragment"));
        click(tab, R.id.rate_app);
        // Rating opens the store page for this app's own package id.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void temperatureUnitTogglesAndIsStored() {
        MainActivity tab = startOnTab(MainFragment.TAB_SETTING);
        assertEquals(app.getString(R.string.temp_unit_c), Host.text(tab, R.id.text_temp_unit));
        click(tab, R.id.temp_unit);
        // Fahrenheit is stored as 1 and Celsius as 0, the starting value.
        assertEquals(1, AppSettings.getTempUnit(app));

        // A fresh start reads the stored unit back, so the label shows Fahrenheit.
        MainActivity again = startOnTab(MainFragment.TAB_SETTING);
        assertEquals(app.getString(R.string.temp_unit_f), Host.text(again, R.id.text_temp_unit));
        click(again, R.id.temp_unit);
        assertEquals(app.getString(R.string.temp_unit_c), Host.text(again, R.id.text_temp_unit));
        assertEquals(0, AppSettings.getTempUnit(app));
    }

    @Test
    public void shortcutFlagStopsTheScreensOwnBroadcast() {
        // Gives the boost and saver screens opened below a service to bind to.
        Host.bindable(PhoneBoostService.class);
        Host.bindable(BatterySaverService.class);
        MainActivity tab = startOnTab(MainFragment.TAB_SETTING);
        click(tab, R.id.create_boost_shortcut);
        click(tab, R.id.create_cooling_shortcut);

        // each home-screen shortcut opens its screen; only the saver has no flag yet
        Class<?>[] shortcuts = {BoostShortcutActivity.class, CoolingShortcutActivity.class, SaverShortcutActivity.class};
        Class<?>[] screens = {PhoneBoostFragment.class, CpuCoolerFragment.class, BatterySaverFragment.class};
        for (int i = 0; i < 3; i++) {
            // Each shortcut activity starts MainActivity; that intent is then used to build the
            // MainActivity that shows the screen.
            Robolectric.buildActivity(shortcuts[i].asSubclass(Activity.class)).setup();
            Intent opened = shadowOf(app).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
            // Runs pending fragment transactions, so main_layout holds the shortcut's screen.
            shadowOf(main.getMainLooper()).idle();
            assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.main_layout).getClass());
        }
        // Boost and cooling come from the buttons, whose flags keep their screens from
        // broadcasting again. Saver's single broadcast comes from opening its screen, which also
        // sets its flag.
        assertEquals("BoostShortcutActivity CoolingShortcutActivity SaverShortcutActivity", shortcuts());
        assertTrue(AppSettings.isFlagSet(app, "shortcut_saver"));
    }
}
