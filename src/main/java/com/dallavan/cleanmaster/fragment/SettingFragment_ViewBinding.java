/*
 * Binds SettingFragment to its inflated layout. The constructor looks up the three labels into the
 * fragment's fields and attaches a click listener to each of seven clickable views, each calling
 * the matching fragment method. Each clickable view is kept in a field so unbind can detach its
 * listener. unbind then clears every reference, and a second call throws because target is already
 * null.
 */
package com.dallavan.cleanmaster.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.toolapp.speedbooster.cleaner.R;

public class SettingFragment_ViewBinding implements Unbinder {
	/**
	 * Set by the constructor and cleared by unbind; null marks the bindings as released.
	 */
	private SettingFragment target;

	/**
	 * Views that received click listeners, held only so unbind can remove them.
	 */
	private View createBoostShortcutView;
	private View createCoolingShortcutView;
	private View createSaverShortcutView;
	private View languageView;
	private View tempUnitView;
	private View moreAppView;
	private View rateAppView;

	@UiThread
	public SettingFragment_ViewBinding(final SettingFragment target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType fails with an error naming the quoted field when the id is
		// missing from the layout or the view is not a TextView, so layout changes surface at bind
		// time.
		target.textLanguage = Utils.findRequiredViewAsType(source, R.id.text_language, "field 'textLanguage'", TextView.class);
		target.textTempUnit = Utils.findRequiredViewAsType(source, R.id.text_temp_unit, "field 'textTempUnit'", TextView.class);
		target.textVersion = Utils.findRequiredViewAsType(source, R.id.text_version, "field 'textVersion'", TextView.class);
		view = Utils.findRequiredView(source, R.id.create_boost_shortcut, "method 'createBoostShortcut'");
		createBoostShortcutView = view;
		// DebouncingOnClickListener ignores clicks that arrive too quickly after one it has just
		// handled, so a double tap runs createBoostShortcut once. The other six listeners work the
		// same way.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.createBoostShortcut();
			}
		});
		view = Utils.findRequiredView(source, R.id.create_cooling_shortcut, "method 'createCoolingShortcut'");
		createCoolingShortcutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.createCoolingShortcut();
			}
		});
		view = Utils.findRequiredView(source, R.id.create_saver_shortcut, "method 'createSaverShortcut'");
		createSaverShortcutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.createSaverShortcut();
			}
		});
		view = Utils.findRequiredView(source, R.id.language, "method 'changeLanguage'");
		languageView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.changeLanguage();
			}
		});
		view = Utils.findRequiredView(source, R.id.temp_unit, "method 'changeTempUnit'");
		tempUnitView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.changeTempUnit();
			}
		});
		view = Utils.findRequiredView(source, R.id.more_app, "method 'tryMoreApp'");
		moreAppView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.tryMoreApp();
			}
		});
		view = Utils.findRequiredView(source, R.id.rate_app, "method 'rateApp'");
		rateAppView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.rateApp();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		SettingFragment target = this.target;
		// Because target is nulled first, this check makes a repeated unbind fail fast rather than
		// touch already-cleared fields.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.textLanguage = null;
		target.textTempUnit = null;
		target.textVersion = null;

		// Listeners are removed before the fields are nulled so the views no longer reference the
		// fragment.
		createBoostShortcutView.setOnClickListener(null);
		createBoostShortcutView = null;
		createCoolingShortcutView.setOnClickListener(null);
		createCoolingShortcutView = null;
		createSaverShortcutView.setOnClickListener(null);
		createSaverShortcutView = null;
		languageView.setOnClickListener(null);
		languageView = null;
		tempUnitView.setOnClickListener(null);
		tempUnitView = null;
		moreAppView.setOnClickListener(null);
		moreAppView = null;
		rateAppView.setOnClickListener(null);
		rateAppView = null;
	}
}
