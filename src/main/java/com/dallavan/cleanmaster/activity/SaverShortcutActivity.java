package com.dallavan.cleanmaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * Target of the home-screen shortcut: opens MainActivity on its screen and finishes.
 */
public class SaverShortcutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action names the screen MainFragment opens first. Finishing keeps this activity off
        // the back stack.
        startActivity(new Intent(this, MainActivity.class).setAction("action_battery_saver"));
        finish();
    }
}
