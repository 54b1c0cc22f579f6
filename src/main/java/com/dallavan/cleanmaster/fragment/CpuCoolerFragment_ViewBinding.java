/*
 * Wires the cpu cooler screen's views into a CpuCoolerFragment and later clears them again. The
 * constructor looks up each required view in the source hierarchy by resource id, casts it to the
 * field's type and stores it on the target. It also gives the cool-down button a debounced click
 * listener that calls the fragment's onCoolDown. unbind must run once, after the views are no
 * longer needed; it nulls every field the constructor set and removes the click listener.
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
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.toolapp.speedbooster.cleaner.R;

public class CpuCoolerFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; unbind sets it to null and uses that to detect a second
   * call.
   */
  private CpuCoolerFragment target;

  /**
   * Kept only so unbind can remove the click listener from the button.
   */
  private View coolDownView;

  @UiThread
  public CpuCoolerFragment_ViewBinding(final CpuCoolerFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted string names the field in that error message.
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.lineProgress = Utils.findRequiredViewAsType(source, R.id.line_progress, "field 'lineProgress'", CircleProgressBar.class);
    target.solidLineProgress = Utils.findRequiredViewAsType(source, R.id.solid_line_progress, "field 'solidLineProgress'", CircleProgressBar.class);
    target.textTemp = Utils.findRequiredViewAsType(source, R.id.text_temp, "field 'textTemp'", TextView.class);
    target.textTempUnit = Utils.findRequiredViewAsType(source, R.id.text_temp_unit, "field 'textTempUnit'", TextView.class);
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'textStatus'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // Looked up once as a plain View so the same instance serves both the field and the listener;
    // the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.btn_cool_down, "field 'btnCoolDown' and method 'onCoolDown'");
    target.btnCoolDown = Utils.castView(view, R.id.btn_cool_down, "field 'btnCoolDown'", ImageView.class);
    coolDownView = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, so a quick double tap calls onCoolDown only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCoolDown();
      }
    });
    target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.fl_adplaceholder, "field 'nativeAdLayout'", FrameLayout.class);
    target.snowContainer = Utils.findRequiredViewAsType(source, R.id.snow_container, "field 'snowContainer'", ScrollView.class);
    target.fallSnow = Utils.findRequiredViewAsType(source, R.id.fall_snow, "field 'fallSnow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CpuCoolerFragment target = this.target;
    // Makes unbind single-use: a second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConstraintLayout = null;
    target.mToolbar = null;
    target.lineProgress = null;
    target.solidLineProgress = null;
    target.textTemp = null;
    target.textTempUnit = null;
    target.textStatus = null;
    target.mRecyclerView = null;
    target.btnCoolDown = null;
    target.nativeAdLayout = null;
    target.snowContainer = null;
    target.fallSnow = null;

    // Detaching the listener drops the anonymous class's captured reference to target, so the
    // button no longer holds the fragment.
    coolDownView.setOnClickListener(null);
    coolDownView = null;
  }
}
