/*
 * Adds nothing to PatternController; drawing, comparing against the pattern and the callbacks all
 * come from the base class.
 */
package com.dallavan.cleanmaster.controller.patterncontroller;

import android.view.View;

import com.dallavan.cleanmaster.base.PatternController;

/**
 * Pattern style 2, on core_pattern_layout_modern.
 */
public class ModernPatternController extends PatternController {

    public ModernPatternController(View view, boolean showIcon, boolean showPath) {
        super(view, showIcon, showPath);
    }
}
