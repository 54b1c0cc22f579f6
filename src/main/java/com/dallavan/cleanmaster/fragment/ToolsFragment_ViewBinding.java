/*
 * Binds ToolsFragment to its inflated layout. The constructor stores the two switches in the
 * fragment's fields and gives each of seven clickable rows a listener that calls the matching
 * fragment handler. The rows are kept in fields only so unbind can detach their listeners before
 * dropping all references. unbind runs once, and a second call throws.
 */
package com.dallavan.cleanmaster.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.toolapp.speedbooster.cleaner.R;

public class ToolsFragment_ViewBinding implements Unbinder {
	/**
	 * Non-null between construction and unbind; the null check in unbind relies on it.
	 */
	private ToolsFragment target;

	private View notificationView;
	private View smartChargeView;
	private View appLockView;
	private View buyProVersionView;
	private View spaceForceView;
	private View appManagerView;
	private View deviceInfoView;

	@UiThread
	public ToolsFragment_ViewBinding(final ToolsFragment target, View source) {
		this.target = target;

		// The switches are looked up with their type checked, failing with an error naming the
		// quoted field if the id is missing or is not a SwitchCompat.
		target.switchNotification = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'switchNotification'", SwitchCompat.class);
		target.switchSmartCharge = Utils.findRequiredViewAsType(source, R.id.switch_smart_charge, "field 'switchSmartCharge'", SwitchCompat.class);

		View view;
		view = Utils.findRequiredView(source, R.id.notification, "method 'enableNotificationCleaner'");
		notificationView = view;
		// The row, not the switch, carries the listener, and enableNotificationCleaner then sets
		// the switch itself. Debouncing drops clicks that come too fast after a handled one.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.enableNotificationCleaner();
			}
		});
		view = Utils.findRequiredView(source, R.id.smart_charge, "method 'doSmartCharge'");
		smartChargeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doSmartCharge();
			}
		});
		view = Utils.findRequiredView(source, R.id.app_lock, "method 'openAppLock'");
		appLockView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.openAppLock();
			}
		});
		view = Utils.findRequiredView(source, R.id.buy_pro_version, "method 'openProVersion'");
		buyProVersionView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.openProVersion();
			}
		});
		view = Utils.findRequiredView(source, R.id.space_force, "method 'openSpaceForceGame'");
		spaceForceView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.openSpaceForceGame();
			}
		});
		view = Utils.findRequiredView(source, R.id.app_manager, "method 'doManagerApps'");
		appManagerView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doManagerApps();
			}
		});
		view = Utils.findRequiredView(source, R.id.device_info, "method 'showDeviceInfo'");
		deviceInfoView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.showDeviceInfo();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		ToolsFragment target = this.target;
		// target is cleared before anything else, so a repeated unbind stops here rather than
		// running on nulled fields.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.switchNotification = null;
		target.switchSmartCharge = null;

		// Listeners are removed from the rows before they are nulled so the views stop referencing
		// the fragment.
		notificationView.setOnClickListener(null);
		notificationView = null;
		smartChargeView.setOnClickListener(null);
		smartChargeView = null;
		appLockView.setOnClickListener(null);
		appLockView = null;
		buyProVersionView.setOnClickListener(null);
		buyProVersionView = null;
		spaceForceView.setOnClickListener(null);
		spaceForceView = null;
		appManagerView.setOnClickListener(null);
		appManagerView = null;
		deviceInfoView.setOnClickListener(null);
		deviceInfoView = null;
	}
}
