/*
 * Connects a HomeFragment to its layout. It stores the pager and page indicator in the fragment's
 * fields. It also turns four feature views into debounced click targets that call doJunkFiles,
 * doPhoneBoost, doBatterySaver and doCpuCooler. Each clickable view is kept in its own field so
 * unbind can remove its listener again. unbind runs once, after the constructor, and clears both
 * fields and all four listeners.
 */
package com.dallavan.cleanmaster.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.toolapp.speedbooster.cleaner.R;
import com.viewpagerindicator.CirclePageIndicator;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * These four views are not fields of the fragment; the binding holds them only so it can detach
   * their listeners in unbind.
   */
  private View junkFilesView;

  private View phoneBoostView;

  private View batterySaverView;

  private View cpuCoolerView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'", CirclePageIndicator.class);
    // Required lookup: if the layout lacks this id, binding fails with an exception naming method
    // doJunkFiles.
    view = Utils.findRequiredView(source, R.id.feature_junk_files, "method 'doJunkFiles'");
    junkFilesView = view;
    // Debounced, so a rapid double tap calls doJunkFiles once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doJunkFiles();
      }
    });
    view = Utils.findRequiredView(source, R.id.feature_phone_boost, "method 'doPhoneBoost'");
    phoneBoostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doPhoneBoost();
      }
    });
    view = Utils.findRequiredView(source, R.id.feature_battery_saver, "method 'doBatterySaver'");
    batterySaverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doBatterySaver();
      }
    });
    view = Utils.findRequiredView(source, R.id.feature_cpu_cooler, "method 'doCpuCooler'");
    cpuCoolerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doCpuCooler();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Single-use guard: a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPageIndicator = null;

    // Removing each listener drops its captured reference to target, which would otherwise stay
    // reachable through the view.
    junkFilesView.setOnClickListener(null);
    junkFilesView = null;
    phoneBoostView.setOnClickListener(null);
    phoneBoostView = null;
    batterySaverView.setOnClickListener(null);
    batterySaverView = null;
    cpuCoolerView.setOnClickListener(null);
    cpuCoolerView = null;
  }
}
