/*
 * Connects a CleanJunkFragment to its inflated layout. The constructor looks up each view by id in
 * the source view, stores it in the matching fragment field, and hooks the clear button's clicks
 * to the fragment's doClearJunk. unbind must run at most once: it clears every field it set and
 * detaches the click listener.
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

public class CleanJunkFragment_ViewBinding implements Unbinder {
  /**
   * This holds the fragment being bound. It is set to null by unbind, and that null marks the
   * bindings as already cleared.
   */
  private CleanJunkFragment target;

  /**
   * The clear button's view is kept here so that unbind can remove its click listener after the
   * fragment field has been cleared.
   */
  private View btnCleanView;

  /**
   * Must run on the UI thread, after the layout holding all these ids has been inflated into the
   * source view.
   */
  @UiThread
  public CleanJunkFragment_ViewBinding(final CleanJunkFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup finds the id under source and casts the view to the given class. It throws if
    // the view is missing or has the wrong type, and the quoted text names the field in that
    // error.
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.imageScanning = Utils.findRequiredViewAsType(source, R.id.image_scan, "field 'imageScanning'", ImageView.class);
    target.textJunkSize = Utils.findRequiredViewAsType(source, R.id.text_size_scan, "field 'textJunkSize'", TextView.class);
    target.textUnitSize = Utils.findRequiredViewAsType(source, R.id.text_unit_size, "field 'textUnitSize'", TextView.class);
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.text_scan_info, "field 'textStatus'", TextView.class);
    // The button is looked up as a plain View first, so the same instance can be cast for the
    // field and also given the click listener.
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClean' and method 'doClearJunk'");
    target.btnClean = Utils.castView(view, R.id.btn_clear, "field 'btnClean'", ImageView.class);
    btnCleanView = view;
    // The debouncing listener drops a click that arrives right after another one, so doClearJunk
    // is not started twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClearJunk();
      }
    });
    target.imageCleaning = Utils.findRequiredViewAsType(source, R.id.image_clean, "field 'imageCleaning'", ImageView.class);
    target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.fl_adplaceholder, "field 'nativeAdLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CleanJunkFragment target = this.target;
    // A second call to unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConstraintLayout = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.imageScanning = null;
    target.textJunkSize = null;
    target.textUnitSize = null;
    target.textStatus = null;
    target.btnClean = null;
    target.imageCleaning = null;
    target.nativeAdLayout = null;

    // Removing the listener drops the anonymous class, and with it the button's reference to the
    // fragment.
    btnCleanView.setOnClickListener(null);
    btnCleanView = null;
  }
}
