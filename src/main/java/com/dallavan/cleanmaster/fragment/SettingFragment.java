/*
 * Settings screen. initViews fills the language, temperature-unit and version labels from
 * AppSettings and the package info. Each click handler, wired through the binding class, does one
 * of three things: changes a stored setting and its label, broadcasts a home-screen shortcut
 * request, or opens another screen. Language and temperature unit are read back from AppSettings
 * on every call rather than cached, so the labels follow whatever was last stored.
 */
package com.dallavan.cleanmaster.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.crs.dialog.CrsDialogFragment;
import com.dallavan.cleanmaster.activity.BoostShortcutActivity;
import com.dallavan.cleanmaster.activity.CoolingShortcutActivity;
import com.dallavan.cleanmaster.activity.SaverShortcutActivity;
import com.dallavan.cleanmaster.util.AppSettings;
import com.dallavan.cleanmaster.util.AppUtils;
import com.toolapp.speedbooster.cleaner.R;

import java.util.Locale;

public class SettingFragment extends BaseFragment {

	@BindView(R.id.text_language)
	TextView textLanguage;
	@BindView(R.id.text_temp_unit)
	TextView textTempUnit;
	@BindView(R.id.text_version)
	TextView textVersion;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_setting;
	}

	@Override
	protected void initViews(View view) {
		try {
			// The stored value is a language code, and Locale.getDisplayLanguage renders it as a
			// language name in the default locale. Any exception leaves the label as the layout
			// set it.
			String lang = AppSettings.getLanguage(getContext());
			Locale locale = new Locale(lang);
			textLanguage.setText(locale.getDisplayLanguage());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// 0 means Celsius and any other stored value shows Fahrenheit, which matches the toggle in
		// changeTempUnit.
		if (AppSettings.getTempUnit(getContext()) == 0)
			textTempUnit.setText(R.string.temp_unit_c);
		else
			textTempUnit.setText(R.string.temp_unit_f);

		try {
			String version = getString(R.string.version) + ": " +
					getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
			textVersion.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			textVersion.setText(getString(R.string.version) + ": 1.0");
			e.printStackTrace();
		}
	}

	@OnClick(R.id.create_boost_shortcut)
	public void createBoostShortcut() {
		// Asks the launcher, through the INSTALL_SHORTCUT broadcast, for an icon that opens
		// BoostShortcutActivity; duplicate=false asks it not to add a second copy. The cooling and
		// saver methods below follow the same steps with their own activity, label and icon. The
		// flag is saved right after sending, with no reply from the launcher.
		Intent shortcutIntent = new Intent(getActivity(), BoostShortcutActivity.class);
		Intent addIntent = new Intent();
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.boost));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(getContext(),
						R.drawable.ic_shortcut_boost));
		addIntent.putExtra("duplicate", false);
		getActivity().sendBroadcast(addIntent);
		AppSettings.saveFlag(getContext(), "shortcut_boost");
	}

	@OnClick(R.id.create_cooling_shortcut)
	public void createCoolingShortcut() {
		Intent shortcutIntent = new Intent(getActivity(), CoolingShortcutActivity.class);
		Intent addIntent = new Intent();
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.cooling));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(getContext(),
						R.drawable.ic_shortcut_cooling));

		addIntent.putExtra("duplicate", false);
		getActivity().sendBroadcast(addIntent);
		AppSettings.saveFlag(getContext(), "shortcut_cooling");
	}

	@OnClick(R.id.create_saver_shortcut)
	public void createSaverShortcut() {
		Intent shortcutIntent = new Intent(getActivity(), SaverShortcutActivity.class);
		Intent addIntent = new Intent();
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.saver));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(getContext(),
						R.drawable.ic_shortcut_saver));

		addIntent.putExtra("duplicate", false);
		getActivity().sendBroadcast(addIntent);
		AppSettings.saveFlag(getContext(), "shortcut_saver");
	}

	@OnClick(R.id.language)
	public void changeLanguage() {
		try {
			// listValue holds language codes from resources, and listName gets a display name for
			// each at the same index. selectedIdx marks the stored code, compared ignoring case,
			// or stays 0 when none matches.
			String[] listValue = getResources().getStringArray(R.array.entries_list_language);
			String[] listName = new String[listValue.length];
			int selectedIdx = 0;

			for (int i = 0; i < listValue.length; i++) {
				listName[i] = new Locale(listValue[i]).getDisplayLanguage();
				if (AppSettings.getLanguage(getContext()).equalsIgnoreCase(listValue[i]))
					selectedIdx = i;
			}

			new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialog)
					.setSingleChoiceItems(listName, selectedIdx, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// listValue and listName share indices, so which picks the matching code
							// and name.
							AppSettings.setLanguage(getContext(), listValue[which]);
							textLanguage.setText(listName[which]);
							// Only the stored setting changes here; the toast tells the user a
							// restart is needed before the new language applies.
							Toast.makeText(getActivity(), R.string.restart_to_apply_change, Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@OnClick(R.id.temp_unit)
	public void changeTempUnit() {
		// Toggles between 0 and 1 and updates the label to match. A stored value other than 0 or 1
		// is treated as Fahrenheit and flips to 0.
		if (AppSettings.getTempUnit(getContext()) == 0) {
			textTempUnit.setText(R.string.temp_unit_f);
			AppSettings.setTempUnit(getContext(), 1);
		} else {
			textTempUnit.setText(R.string.temp_unit_c);
			AppSettings.setTempUnit(getContext(), 0);
		}
	}

	@OnClick(R.id.more_app)
	public void tryMoreApp() {
		// Shows the library's dialog on the host activity's fragment manager under a fixed tag.
		CrsDialogFragment dialog = new CrsDialogFragment();
		dialog.show(getActivity().getSupportFragmentManager(), "CrsDialogFragment");
	}

	@OnClick(R.id.rate_app)
	public void rateApp() {
		// Opens the store page for this app's own package name.
		AppUtils.openPlayStore(getContext(), getActivity().getPackageName());
	}
}
