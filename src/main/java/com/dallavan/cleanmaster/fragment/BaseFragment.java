/*
 * Base for the app's screen fragments. onCreateView inflates the subclass's getLayoutId layout and
 * binds its annotated views through ButterKnife, then onViewCreated passes the view to initViews,
 * so subclasses can use bound fields there. The navigation helpers swap fragments inside
 * R.id.main_layout using the host activity's support fragment manager.
 */
package com.dallavan.cleanmaster.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dallavan.cleanmaster.activity.MainActivity;
import com.toolapp.speedbooster.cleaner.R;

public abstract class BaseFragment extends Fragment {
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);
	}

	@LayoutRes
	protected abstract int getLayoutId();

	protected abstract void initViews(View view);

	public void goBack() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	/**
	 * Unlike replaceFragment, this leaves the current fragment in the container underneath. Both
	 * push a back-stack entry named by the class's simple name, which goBack pops.
	 */
	public void addFragment(Fragment fragment) {
		getActivity().getSupportFragmentManager().beginTransaction()
				.add(R.id.main_layout, fragment)
				.addToBackStack(fragment.getClass().getSimpleName())
				.commit();
	}

	public void replaceFragment(Fragment fragment) {
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_layout, fragment)
				.addToBackStack(fragment.getClass().getSimpleName())
				.commit();
	}

	/**
	 * Only a MainActivity host can show the interstitial; other hosts do nothing, and any
	 * exception is printed and swallowed.
	 */
	protected final void showInterstitial() {
		try {
			if (getActivity() != null && getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).showInterstitial();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
