/*
 * Binds StorageAndRamTabFragment's two progress bars and four labels from its inflated layout into
 * the fragment's fields, and unbind clears them again; there are no click listeners here.
 */
package com.dallavan.cleanmaster.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.toolapp.speedbooster.cleaner.R;

public class StorageAndRamTabFragment_ViewBinding implements Unbinder {
	/**
	 * Non-null from construction until unbind.
	 */
	private StorageAndRamTabFragment target;

	@UiThread
	public StorageAndRamTabFragment_ViewBinding(StorageAndRamTabFragment target, View source) {
		this.target = target;

		// Each lookup fails with an error naming the quoted field if the id is missing or has a
		// different view type.
		target.ramProgress = Utils.findRequiredViewAsType(source, R.id.ram_progress, "field 'ramProgress'", CircleProgressBar.class);
		target.textRamPer = Utils.findRequiredViewAsType(source, R.id.text_ram_percent, "field 'textRamPer'", TextView.class);
		target.textRamSize = Utils.findRequiredViewAsType(source, R.id.text_ram_size, "field 'textRamSize'", TextView.class);
		target.storageProgress = Utils.findRequiredViewAsType(source, R.id.storage_progress, "field 'storageProgress'", CircleProgressBar.class);
		target.textStoragePer = Utils.findRequiredViewAsType(source, R.id.text_storage_percent, "field 'textStoragePer'", TextView.class);
		target.textStorageSize = Utils.findRequiredViewAsType(source, R.id.text_storage_size, "field 'textStorageSize'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		StorageAndRamTabFragment target = this.target;
		// unbind works once: target is nulled before the fields, so a second call throws here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ramProgress = null;
		target.textRamPer = null;
		target.textRamSize = null;
		target.storageProgress = null;
		target.textStoragePer = null;
		target.textStorageSize = null;
	}
}
