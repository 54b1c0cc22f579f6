package com.dallavan.cleanmaster.controller.passcodecontroller;

import android.view.View;

import com.dallavan.cleanmaster.base.PasscodeController;

/**
 * Passcode style 5, on core_passcode_layout; entered digits are always hidden.
 */
public class CustomPasscodeController extends PasscodeController {

    /**
     * hideDigits is fixed to true, so digits are never shown as typed.
     */
    public CustomPasscodeController(View view, boolean showIcon) {
        super(view, showIcon, true);
    }
}
