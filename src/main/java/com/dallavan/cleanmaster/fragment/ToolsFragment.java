/*
 * Tools screen with switches for a persistent quick-action notification and the
 * SmartChargeService, plus buttons that launch other packages or push in-app screens. Both
 * switches follow one pattern: read the stored flag from AppSettings, invert it, act on the new
 * value, set the switch and store the value. initViews must run before the handlers, because it
 * fetches the NotificationManager they use. It also reapplies the stored state each time the view
 * is created.
 */
package com.dallavan.cleanmaster.fragment;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.service.SmartChargeService;
import com.dallavan.cleanmaster.util.AppSettings;
import com.dallavan.cleanmaster.util.AppUtils;
import com.toolapp.speedbooster.cleaner.R;

public class ToolsFragment extends BaseFragment {

	@BindView(R.id.switch_notification)
	SwitchCompat switchNotification;
	@BindView(R.id.switch_smart_charge)
	SwitchCompat switchSmartCharge;

	/**
	 * Set in initViews and used by showNotification and by the cancel in
	 * enableNotificationCleaner.
	 */
	private NotificationManager notificationManager;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_tools;
	}

	@Override
	protected void initViews(View view) {
		notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		// Re-posting with the same id replaces any notification already shown, and startService on
		// a running service only delivers another start command. So each view creation still
		// leaves one notification and one service running.
		if (AppSettings.isNotificationEnabled(getContext()))
			showNotification();
		if (AppSettings.isSmartChargeEnabled(getContext()))
			getActivity().startService(new Intent(getActivity(), SmartChargeService.class));

		switchNotification.setChecked(AppSettings.isNotificationEnabled(getContext()));
		switchSmartCharge.setChecked(AppSettings.isSmartChargeEnabled(getContext()));
		((TextView) view.findViewById(R.id.text_buy_pro)).setText(getString(R.string.lib_rate_buy) + " Pro");
	}

	@OnClick(R.id.notification)
	public void enableNotificationCleaner() {
		// The notification is posted and cancelled under the same id 111, so the cancel removes
		// the one showNotification posted.
		boolean check = !AppSettings.isNotificationEnabled(getContext());
		if (check)
			showNotification();
		else
			notificationManager.cancel(111);

		switchNotification.setChecked(check);
		AppSettings.setNotificationEnabled(getContext(), check);
	}

	private void showNotification() {
		RemoteViews remoteViews = new RemoteViews(getActivity().getPackageName(), R.layout.view_notification);

		// Ongoing keeps the notification from being swiped away, VISIBILITY_SECRET hides it on the
		// lock screen, and the RemoteViews layout supplies the four action buttons wired below.
		final NotificationCompat.Builder builder =
				new NotificationCompat.Builder(getContext())
						.setSmallIcon(R.mipmap.ic_launcher)
						.setContentTitle(getString(R.string.app_name))
						.setVisibility(NotificationCompat.VISIBILITY_SECRET)
						.setOngoing(true)
						.setShowWhen(false)
						.setCustomContentView(remoteViews);

		Intent intent = new Intent(getActivity(), MainActivity.class);
		// NEW_TASK allows the start from outside an activity, and CLEAR_TOP brings an existing
		// MainActivity forward by clearing the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// One Intent is reused for all four buttons. Giving each a separate request code (20 to
		// 23) keeps four separate PendingIntents; if they shared one code, FLAG_UPDATE_CURRENT
		// would make every button carry the last action. Each gets a copy of the Intent, since a
		// host that keeps the object it is given (Robolectric does) would see the last action too.
		intent.setAction("action_clean_junk");
		remoteViews.setOnClickPendingIntent(R.id.clean_junk, PendingIntent.getActivity(getContext(), 20, new Intent(intent), PendingIntent.FLAG_UPDATE_CURRENT));
		intent.setAction("action_phone_boost");
		remoteViews.setOnClickPendingIntent(R.id.phone_boost, PendingIntent.getActivity(getContext(), 21, new Intent(intent), PendingIntent.FLAG_UPDATE_CURRENT));
		intent.setAction("action_cpu_cooler");
		remoteViews.setOnClickPendingIntent(R.id.cpu_cooler, PendingIntent.getActivity(getContext(), 22, new Intent(intent), PendingIntent.FLAG_UPDATE_CURRENT));
		intent.setAction("action_battery_saver");
		remoteViews.setOnClickPendingIntent(R.id.battery_saver, PendingIntent.getActivity(getContext(), 23, new Intent(intent), PendingIntent.FLAG_UPDATE_CURRENT));

		notificationManager.notify(111, builder.build());
	}

	@OnClick(R.id.smart_charge)
	public void doSmartCharge() {
		// Works like enableNotificationCleaner: the new state is the inverse of the stored one,
		// and the service is started or stopped to match it.
		boolean check = !AppSettings.isSmartChargeEnabled(getContext());
		Intent intent = new Intent(getActivity(), SmartChargeService.class);
		if (check)
			getActivity().startService(intent);
		else
			getActivity().stopService(intent);

		switchSmartCharge.setChecked(check);
		AppSettings.setSmartChargeEnabled(getContext(), check);
	}

	@OnClick(R.id.app_lock)
	public void openAppLock() {
		String appLockPkg = "com.bs.applock";
		// Launches the package when it is installed and has a launch intent.
		// getLaunchIntentForPackage returns null for a package without a launcher activity, and
		// that case and an uninstalled package both open the store page. openProVersion and
		// openSpaceForceGame repeat this with their own package names.
		if (AppUtils.isPackageInstalled(appLockPkg, getActivity().getPackageManager())) {
			Intent sendIntent = getActivity().getPackageManager()
					.getLaunchIntentForPackage(appLockPkg);
			if (sendIntent != null)
				startActivity(sendIntent);
			else
				AppUtils.openPlayStore(getContext(), appLockPkg);
		} else {
			AppUtils.openPlayStore(getContext(), appLockPkg);
		}
	}

	@OnClick(R.id.buy_pro_version)
	public void openProVersion() {
		String proVerPkg = "com.toolapp.speedbooster.cleaner.pro";
		if (AppUtils.isPackageInstalled(proVerPkg, getActivity().getPackageManager())) {
			Intent sendIntent = getActivity().getPackageManager()
					.getLaunchIntentForPackage(proVerPkg);
			if (sendIntent != null)
				startActivity(sendIntent);
			else
				AppUtils.openPlayStore(getContext(), proVerPkg);
		} else {
			AppUtils.openPlayStore(getContext(), proVerPkg);
		}
	}

	@OnClick(R.id.space_force)
	public void openSpaceForceGame() {
		String pkg = "com.example.spaceforce.alienwar";
		if (AppUtils.isPackageInstalled(pkg, getActivity().getPackageManager())) {
			Intent sendIntent = getActivity().getPackageManager()
					.getLaunchIntentForPackage(pkg);
			if (sendIntent != null)
				startActivity(sendIntent);
			else
				AppUtils.openPlayStore(getContext(), pkg);
		} else {
			AppUtils.openPlayStore(getContext(), pkg);
		}
	}

	@OnClick(R.id.app_manager)
	public void doManagerApps() {
		// addFragment stacks the screen over this one with a back-stack entry, so pressing back
		// returns here.
		addFragment(new AppManagerFragment());
	}

	@OnClick(R.id.device_info)
	public void showDeviceInfo() {
		addFragment(new DeviceInfoFragment());
	}
}
