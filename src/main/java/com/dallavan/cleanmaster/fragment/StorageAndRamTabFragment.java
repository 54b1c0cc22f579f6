/*
 * Tab showing RAM and storage usage as two circular progress bars. animateProgress, run from
 * initViews, computes each percentage once. It then animates the bar and percent label from 0 up
 * to that value over one second.
 */
package com.dallavan.cleanmaster.fragment;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dallavan.cleanmaster.util.AppSettings;
import com.dallavan.cleanmaster.util.SystemInfo;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.toolapp.speedbooster.cleaner.R;

public class StorageAndRamTabFragment extends BaseFragment {

	@BindView(R.id.ram_progress)
	CircleProgressBar ramProgress;
	@BindView(R.id.text_ram_percent)
	TextView textRamPer;
	@BindView(R.id.text_ram_size)
	TextView textRamSize;
	@BindView(R.id.storage_progress)
	CircleProgressBar storageProgress;
	@BindView(R.id.text_storage_percent)
	TextView textStoragePer;
	@BindView(R.id.text_storage_size)
	TextView textStorageSize;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_storage_ram_size_tab;
	}

	@Override
	protected void initViews(View view) {
		animateProgress();
	}

	public void animateProgress() {
		long totalRam = SystemInfo.getTotalMemory(getContext());
		long freeRam = SystemInfo.getAvailableMemory(getContext());

		long available;
		// After a phone boost has run, the size AppSettings recorded as cleaned is counted as
		// free. For example, total 4000, free 1000 and cleaned 500 give available 1500 and used
		// 2500, so Math.round(62.5) gives 63 percent.
		if (AppSettings.isFlagSet(getContext(), "optimize_phone_boost"))
			available = freeRam + AppSettings.getCleanedSize(getContext());
		else
			available = freeRam;

		long used = totalRam - available;
		int progressUsed = (int) Math.round(used * 100d / totalRam);

		// Low usage is shown as a random value between 25 and 50 percent
		ValueAnimator ramAnimator = ValueAnimator.ofInt(0, progressUsed < 25 ? (int) (25 + Math.random() * 25) : progressUsed);
		ramAnimator.setDuration(1000);

		ramAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				ramProgress.setProgress((int) animation.getAnimatedValue());
				textRamPer.setText(animation.getAnimatedValue() + "%");
			}
		});
		ramAnimator.start();

		// Storage
		long total = SystemInfo.getDataTotalSize() + SystemInfo.getExternalTotalSize();
		long free = SystemInfo.getDataAvailableSize() + SystemInfo.getExternalAvailableSize();
		long storageUsed = total - free;
		int progressUsedStorage = (int) Math.round(storageUsed * 100d / total);

		ValueAnimator storageAnimator = ValueAnimator.ofInt(0, progressUsedStorage);
		storageAnimator.setDuration(1000);

		storageAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				storageProgress.setProgress((int) animation.getAnimatedValue());
				textStoragePer.setText(animation.getAnimatedValue() + "%");
			}
		});
		storageAnimator.start();
	}
}
