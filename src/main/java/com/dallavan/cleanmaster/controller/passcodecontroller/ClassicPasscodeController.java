/*
 * Adds nothing to PasscodeController; key handling, checking and digit hiding all come from the
 * base class, set by the flags passed in.
 */
package com.dallavan.cleanmaster.controller.passcodecontroller;

import android.view.View;

import com.dallavan.cleanmaster.base.PasscodeController;

/**
 * Passcode style 1, on core_passcode_layout_classic.
 */
public class ClassicPasscodeController extends PasscodeController {

    public ClassicPasscodeController(View view, boolean showIcon, boolean hideDigits) {
        super(view, showIcon, hideDigits);
    }
}
