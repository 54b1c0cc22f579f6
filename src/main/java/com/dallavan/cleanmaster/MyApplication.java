package com.dallavan.cleanmaster;

import android.app.Application;

/**
 * The application; getInstance gives it to the helpers that have no Context of their own.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    /**
     * Null until onCreate below has run; helpers that call this earlier get null.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once per process, before any activity starts.
        instance = this;
    }
}
