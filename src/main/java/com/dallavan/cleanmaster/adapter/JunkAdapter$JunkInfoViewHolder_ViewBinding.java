/*
 * Does the same wiring for a JunkAdapter child row: the image, name, info label and check button
 * are found by id and cast to their widget types, and unbind drops the references again.
 */
package com.dallavan.cleanmaster.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.toolapp.speedbooster.cleaner.R;

public class JunkAdapter$JunkInfoViewHolder_ViewBinding implements Unbinder {
    private JunkAdapter.JunkInfoViewHolder target;

    @UiThread
    public JunkAdapter$JunkInfoViewHolder_ViewBinding(JunkAdapter.JunkInfoViewHolder target, View source) {
        // Each lookup throws if the id is absent or its view has another type, so the row layout
        // must contain all four views.
        this.target = target;
        target.image = Utils.findRequiredViewAsType(source, R.id.junk_image, "field 'image'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.junk_name, "field 'name'", TextView.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.junk_info, "field 'info'", TextView.class);
        target.selected = Utils.findRequiredViewAsType(source, R.id.junk_selected, "field 'selected'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JunkAdapter.JunkInfoViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled before the fields, so unbind works once and a repeat call throws.
        this.target = null;
        target.image = null;
        target.name = null;
        target.info = null;
        target.selected = null;
    }
}
