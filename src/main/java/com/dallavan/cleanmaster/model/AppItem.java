package com.dallavan.cleanmaster.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the app manager lists it; size is its APK's size in bytes.
 */
public class AppItem {
    public String name;
    public String packageName;
    public Drawable icon;
    /**
     * Only the list sets and reads this; the model never changes it itself.
     */
    public boolean checked;
    public long installTime;
    public String versionName;
    public long size;
}
