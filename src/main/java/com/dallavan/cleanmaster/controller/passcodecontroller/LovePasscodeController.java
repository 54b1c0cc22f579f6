/*
 * The same number pad lock as PasscodeController; only getSymbol is overridden, which changes the
 * character drawn for each hidden digit.
 */
package com.dallavan.cleanmaster.controller.passcodecontroller;

import android.view.View;

import com.dallavan.cleanmaster.base.PasscodeController;

/**
 * Passcode style 6, on core_love_layout; hidden digits show as hearts.
 */
public class LovePasscodeController extends PasscodeController {

    public LovePasscodeController(View view, boolean showIcon, boolean hideDigits) {
        super(view, showIcon, hideDigits);
    }

    @Override
    protected String getSymbol() {
        return "\u2665";
    }
}
