/*
 * Sets the stored language, starts loading a full-screen ad and, on a fresh start only, adds
 * MainFragment with the launching intent's action, so each shortcut lands on its own screen.
 * showInterstitial and showExitDialog act only when called. Back presses go to whichever
 * BaseFragment sits in main_layout, which decides whether to close itself or ask to exit.
 */
package com.dallavan.cleanmaster.activity;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.dallavan.cleanmaster.fragment.BaseFragment;
import com.dallavan.cleanmaster.fragment.MainFragment;
import com.dallavan.cleanmaster.util.AppSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.toolapp.speedbooster.cleaner.R;

import java.util.Locale;

/**
 * Hosts the screens in main_layout: MainFragment first, opened on the screen that the intent's
 * action names (action_clean_junk, action_phone_boost, action_cpu_cooler, action_battery_saver).
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Created and loaded once per onCreate; it is only shown if it has finished loading when
     * showInterstitial runs.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the language chosen in the settings takes effect from the next start
        Configuration config = getResources().getConfiguration();
        // The stored language code becomes the Locale, and the configuration is updated before
        // setContentView so the inflated layout resolves its strings in that language.
        config.setLocale(new Locale(AppSettings.getLanguage(this)));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        setContentView(R.layout.activity_main);

        // Loading starts here so the ad may be ready by the time showInterstitial is called; the
        // ad unit comes from the ad_full_id string resource.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_full_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // After a recreation, such as a rotation, the fragment manager restores the screens
        // itself, and adding MainFragment again would stack a second copy in main_layout.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_layout, MainFragment.newInstance(getIntent().getAction()))
                    .commit();
        }
    }

    public void showInterstitial() {
        // If loading has not finished or has failed, nothing is shown and the call does nothing.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Cancel only dismisses the dialog; OK finishes the activity.
     */
    public void showExitDialog() {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialog)
                .setMessage(R.string.exit_confirm)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Back goes to the screen on top, which closes itself or, on the main screen, asks to exit.
     */
    @Override
    public void onBackPressed() {
        // Whatever fragment currently fills main_layout counts as the top screen; a null result or
        // a fragment that is not a BaseFragment falls through to the default back behaviour.
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.main_layout);
        if (top instanceof BaseFragment) {
            ((BaseFragment) top).goBack();
        } else {
            super.onBackPressed();
        }
    }
}
