package com.dallavan.cleanmaster;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the Android host does that Robolectric leaves to the test: bind services to their real
 * instances, and let the main looper and background tasks run.
 */
public final class Host {

    /**
     * Creates the service and hands its binder to whoever binds it, as Android would.
     */
    public static <T extends Service> T bindable(Class<T> serviceClass) {
        // Sets up the service through onCreate, then registers its onBind binder for an intent
        // naming this class, so bindService with such an intent connects to this very instance.
        Application app = RuntimeEnvironment.getApplication();
        T service = Robolectric.setupService(serviceClass);
        Intent intent = new Intent(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, serviceClass), service.onBind(intent));
        return service;
    }

    /**
     * Runs the main looper for the given time in small steps, giving background threads time to
     * post their results.
     */
    public static void run(long millis) {
        // Steps of 50 ms, rounded up: run(120) idles 150 ms in three steps, and zero or less does
        // nothing.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                // Real time for background threads to post; 5 ms per step, so run(3000) sleeps
                // about 300 ms.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Starts the app from its launcher activity and returns the MainActivity that it opens.
     */
    public static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // The splash must start MainActivity; Robolectric starts nothing by itself, so the intent
        // it recorded is used to build the main screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Opens MainActivity with an action, as the notification's buttons and the shortcuts do.
     */
    public static MainActivity open(String action) {
        return openScreen(action).get();
    }

    /**
     * The same, handing back the controller that takes the activity through its life.
     */
    public static ActivityController<MainActivity> openScreen(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction(action);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * The view with this id must exist and be a TextView.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Host() {
    }
}
