/*
 * Binds AdsTabFragment's ad placeholder. The constructor finds the FrameLayout by id and stores it
 * in nativeAdLayout, and unbind clears it and throws if it is called twice.
 */
package com.dallavan.cleanmaster.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.toolapp.speedbooster.cleaner.R;

public class AdsTabFragment_ViewBinding implements Unbinder {
    private AdsTabFragment target;

    @UiThread
    public AdsTabFragment_ViewBinding(AdsTabFragment target, View source) {
        this.target = target;
        target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.fl_adplaceholder, "field 'nativeAdLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdsTabFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes a second unbind throw.
        this.target = null;
        target.nativeAdLayout = null;
    }
}
