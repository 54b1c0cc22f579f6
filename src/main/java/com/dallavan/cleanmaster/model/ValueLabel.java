package com.dallavan.cleanmaster.model;

/**
 * A size as a number and its unit, e.g. 1.5 and "MB".
 */
public class ValueLabel {
    /**
     * Already divided down to the unit in label.
     */
    public final float value;
    public final String label;

    public ValueLabel(float value, String label) {
        this.value = value;
        this.label = label;
    }
}
