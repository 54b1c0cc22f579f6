/*
 * Holds one running app's name, label, icon, memory size in bytes and check state for a list; its
 * natural order is by size, so sorting a list of these puts the largest first.
 */
package com.dallavan.cleanmaster.model;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * A running launcher app with the private memory of its processes in bytes, as the phone boost
 * lists it; the largest first.
 */
public class JunkItem implements Comparable<JunkItem> {
    private String name;
    private String label;
    private Drawable icon;
    private long size;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int compareTo(@NonNull JunkItem other) {
        // The operands are swapped to sort in descending order. For sizes 300 and 100, the 300
        // item compared with the 100 one gives a negative, so it comes first. Long.compare avoids
        // the overflow that subtracting two longs could hit.
        return Long.compare(other.size, size);
    }
}
