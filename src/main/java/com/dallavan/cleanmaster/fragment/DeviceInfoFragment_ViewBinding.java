/*
 * Binds the toolbar and seven text views of the device info screen into a DeviceInfoFragment. The
 * constructor resolves each view by id in the source view and writes it into the target's
 * package-private fields. unbind nulls the same fields and the stored target. No listeners are
 * attached, so unbind has nothing else to release.
 */
package com.dallavan.cleanmaster.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.toolapp.speedbooster.cleaner.R;

public class DeviceInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null as its already-cleared marker.
   */
  private DeviceInfoFragment target;

  @UiThread
  public DeviceInfoFragment_ViewBinding(DeviceInfoFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of the wrong class throws at bind time,
    // naming the field in the message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.textBrand = Utils.findRequiredViewAsType(source, R.id.text_brand, "field 'textBrand'", TextView.class);
    target.textModel = Utils.findRequiredViewAsType(source, R.id.text_model, "field 'textModel'", TextView.class);
    target.textCpu = Utils.findRequiredViewAsType(source, R.id.text_cpu, "field 'textCpu'", TextView.class);
    target.textRam = Utils.findRequiredViewAsType(source, R.id.text_ram, "field 'textRam'", TextView.class);
    target.textStorage = Utils.findRequiredViewAsType(source, R.id.text_storage, "field 'textStorage'", TextView.class);
    target.textAndroidVersion = Utils.findRequiredViewAsType(source, R.id.text_android_version, "field 'textAndroidVersion'", TextView.class);
    target.textResolution = Utils.findRequiredViewAsType(source, R.id.text_resolution, "field 'textResolution'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceInfoFragment target = this.target;
    // A second unbind throws rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.textBrand = null;
    target.textModel = null;
    target.textCpu = null;
    target.textRam = null;
    target.textStorage = null;
    target.textAndroidVersion = null;
    target.textResolution = null;
  }
}
