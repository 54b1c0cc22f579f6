/*
 * Adds nothing to PasscodeController; the base class does all key handling and checking, set by
 * the flags passed in.
 */
package com.dallavan.cleanmaster.controller.passcodecontroller;

import android.view.View;

import com.dallavan.cleanmaster.base.PasscodeController;

/**
 * Passcode dot style, on core_passcode_layout.
 */
public class PasscodeDotController extends PasscodeController {

    public PasscodeDotController(View view, boolean showIcon, boolean hideDigits) {
        super(view, showIcon, hideDigits);
    }
}
