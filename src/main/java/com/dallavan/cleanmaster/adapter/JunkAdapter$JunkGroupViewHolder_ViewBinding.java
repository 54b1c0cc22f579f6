/*
 * Wires a JunkAdapter group row to its views. The constructor looks up the name and size labels,
 * the check button and the arrow by id in the row view and stores them on the holder, and unbind
 * clears them again. Utils.findRequiredViewAsType fails with the quoted field description if a
 * required id is missing from the layout.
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

public class JunkAdapter$JunkGroupViewHolder_ViewBinding implements Unbinder {
    private JunkAdapter.JunkGroupViewHolder target;

    @UiThread
    public JunkAdapter$JunkGroupViewHolder_ViewBinding(JunkAdapter.JunkGroupViewHolder target, View source) {
        this.target = target;
        target.name = Utils.findRequiredViewAsType(source, R.id.group_junk_name, "field 'name'", TextView.class);
        target.size = Utils.findRequiredViewAsType(source, R.id.group_junk_size, "field 'size'", TextView.class);
        target.selected = Utils.findRequiredViewAsType(source, R.id.group_junk_selected, "field 'selected'", RadioButton.class);
        target.arrow = Utils.findRequiredViewAsType(source, R.id.ic_arrow, "field 'arrow'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JunkAdapter.JunkGroupViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind call hit the exception above.
        this.target = null;
        target.name = null;
        target.size = null;
        target.selected = null;
        target.arrow = null;
    }
}
