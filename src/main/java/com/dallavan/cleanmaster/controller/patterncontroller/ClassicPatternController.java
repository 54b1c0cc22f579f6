/*
 * Adds nothing to PatternController; drawing, comparing against the pattern and the callbacks all
 * come from the base class.
 */
package com.dallavan.cleanmaster.controller.patterncontroller;

import android.view.View;

import com.dallavan.cleanmaster.base.PatternController;

/**
 * Pattern style 1, on core_pattern_layout_classic.
 */
public class ClassicPatternController extends PatternController {

    public ClassicPatternController(View view, boolean showIcon, boolean showPath) {
        super(view, showIcon, showPath);
    }
}
