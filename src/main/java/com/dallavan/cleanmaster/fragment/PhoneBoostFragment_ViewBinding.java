/*
 * Butter Knife binding for PhoneBoostFragment. The constructor finds each required view in the
 * inflated layout, casts it into the matching fragment field, and routes clicks on the clear
 * button to doCleanMemory through a debouncing listener. unbind reverses this: it nulls the same
 * fields and removes the listener.
 */
package com.dallavan.cleanmaster.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.toolapp.speedbooster.cleaner.R;

public class PhoneBoostFragment_ViewBinding implements Unbinder {
    private PhoneBoostFragment target;

    /**
     * The button is kept here so that unbind can remove the click listener from the same view.
     */
    private View viewBtnClear;

    @UiThread
    public PhoneBoostFragment_ViewBinding(final PhoneBoostFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type. The quoted text names the field in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'doCleanMemory'");
        target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", ImageView.class);
        viewBtnClear = view;
        // The debouncing listener drops repeat clicks until it re-enables itself, on top of the
        // fragment's own cleaning guard.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doCleanMemory();
            }
        });

        target.textSize = Utils.findRequiredViewAsType(source, R.id.text_size_scan, "field 'textSize'", TextView.class);
        target.textUnit = Utils.findRequiredViewAsType(source, R.id.text_unit_size, "field 'textUnit'", TextView.class);
        target.textStatus = Utils.findRequiredViewAsType(source, R.id.text_scan_info, "field 'textStatus'", TextView.class);

        target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.fl_adplaceholder, "field 'nativeAdLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared on the first call, so a second unbind throws.
        PhoneBoostFragment t = target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Nulling the fields releases the fragment's references to the views.
        t.mToolbar = null;
        t.mConstraintLayout = null;
        t.mRecyclerView = null;
        t.btnClear = null;
        t.textSize = null;
        t.textUnit = null;
        t.textStatus = null;
        t.nativeAdLayout = null;

        viewBtnClear.setOnClickListener(null);
        viewBtnClear = null;
    }
}
