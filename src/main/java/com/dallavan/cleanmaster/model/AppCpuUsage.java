package com.dallavan.cleanmaster.model;

import android.graphics.drawable.Drawable;

/**
 * A running app with the CPU time of its process in clock ticks.
 */
public class AppCpuUsage {
    private String name;
    private Drawable icon;
    /**
     * The process's CPU time so far, in clock ticks rather than milliseconds; larger means more
     * used.
     */
    private long cpuTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setCpuTime(long cpuTime) {
        this.cpuTime = cpuTime;
    }
}
