/*
 * Connects BoostTabFragment's annotated fields and its click method to the views under a given
 * root view. The constructor fills the fields and wires the click. unbind reverses this and may
 * run only once per binding.
 */
package com.dallavan.cleanmaster.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.toolapp.speedbooster.cleaner.R;

public class BoostTabFragment_ViewBinding implements Unbinder {
  private BoostTabFragment target;

  private View boostButton;

  @UiThread
  public BoostTabFragment_ViewBinding(final BoostTabFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if a view id is missing or has the wrong
    // type. The quoted names only label that error.
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
    target.imageRocket = Utils.findRequiredViewAsType(source, R.id.image_rocket, "field 'imageRocket'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_boost, "method 'doBoost'");
    // The button is kept so that unbind can remove its listener later.
    boostButton = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps starts doBoost's
    // animation only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBoost();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BoostTabFragment target = this.target;
    // A second unbind finds target null and throws. This check must run before anything is
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConstraintLayout = null;
    target.imageRocket = null;

    boostButton.setOnClickListener(null);
    boostButton = null;
  }
}
