/*
 * Binds AppManagerFragment's toolbar, list and loading view by id. The toolbar and list are cast
 * to their widget types, while the loading view is taken as a plain View, so any widget with that
 * id fits. unbind nulls all three and throws if it is called again.
 */
package com.dallavan.cleanmaster.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.toolapp.speedbooster.cleaner.R;

public class AppManagerFragment_ViewBinding implements Unbinder {
    private AppManagerFragment target;

    @UiThread
    public AppManagerFragment_ViewBinding(AppManagerFragment target, View source) {
        this.target = target;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.layoutLoading = Utils.findRequiredView(source, R.id.progress_loading, "field 'layoutLoading'");
    }

    @Override
    @CallSuper
    public void unbind() {
        AppManagerFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first, so a repeat call fails.
        this.target = null;
        target.mToolbar = null;
        target.mRecyclerView = null;
        target.layoutLoading = null;
    }
}
