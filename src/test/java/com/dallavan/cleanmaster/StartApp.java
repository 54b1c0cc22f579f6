package com.dallavan.cleanmaster;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.activity.SplashActivity;
import com.dallavan.cleanmaster.service.BatterySaverService;
import com.dallavan.cleanmaster.service.CleanJunkService;
import com.dallavan.cleanmaster.service.PhoneBoostService;
import com.toolapp.speedbooster.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric from SplashActivity, prints the texts on the screen and saves it
 * as target/screen.png. Not a test: run it with
 * mvn -B test -Dtest=StartApp [-Daction=action_clean_junk|action_phone_boost|action_cpu_cooler|action_battery_saver]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Bound for whichever screen the action opens.
        Host.bindable(CleanJunkService.class);
        Host.bindable(PhoneBoostService.class);
        Host.bindable(BatterySaverService.class);

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String action = System.getProperty("action");
        // An empty -Daction counts as none: the splash's own intent goes unchanged.
        if (action != null && !action.isEmpty()) {
            intent.setAction(action);
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Eight seconds of looper time for the screen to settle before it is read.
        Host.run(8000);

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Needs a laid-out decor view; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap starts transparent; white gives the PNG a background.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view and all its children are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // of the screens in main_layout only the last one, on top, is seen
            int first = view.getId() == R.id.main_layout ? group.getChildCount() - 1 : 0;
            // Math.max keeps an empty main_layout, where first is -1, from starting below zero.
            for (int i = Math.max(first, 0); i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
