package com.dallavan.cleanmaster.model;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * A running launcher app as the CPU cooler and the battery saver list it; sorted by name.
 */
public class AppEntry implements Comparable<AppEntry> {
    private String name;
    private Drawable icon;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Case-insensitive, so "camera" sorts before "Calendar". It throws NullPointerException when
     * either name is unset.
     */
    @Override
    public int compareTo(@NonNull AppEntry other) {
        return name.compareToIgnoreCase(other.name);
    }
}
