/*
 * Hosts the top-level screen: a toolbar with a menu, a three-tab pager for home, tools and
 * settings, and a hook that opens one feature screen requested at creation. newInstance stores an
 * action string, and initViews runs it once through addFragment and then clears it. The toolbar
 * title follows the selected tab. getPageFragment lets callers reach a tab's fragment by the tag
 * the pager adapter gave it. Back asks MainActivity for its exit dialog, or finishes any other
 * host activity.
 */
package com.dallavan.cleanmaster.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.crs.dialog.CrsDialogFragment;
import com.dallavan.cleanmaster.activity.MainActivity;
import com.toolapp.speedbooster.cleaner.R;

public class MainFragment extends BaseFragment {

    /**
     * Tab indices must stay below PAGE_COUNT and match both the cases in MainPagerAdapter.getItem
     * and the title switch.
     */
    public static final int PAGE_COUNT = 3;
    public static final int TAB_HOME = 0;
    public static final int TAB_TOOLS = 1;
    public static final int TAB_SETTING = 2;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    /**
     * Set by newInstance before the view exists, then read and cleared in initViews. It is a plain
     * field, not a fragment argument, so it does not survive the fragment being recreated from
     * saved state.
     */
    public String pendingAction;

    public static MainFragment newInstance(String action) {

        MainFragment mainFragment = new MainFragment();
        mainFragment.pendingAction = action;
        return mainFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initViews(View view) {
        mToolbar.inflateMenu(R.menu.menu_main);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every menu item opens the same dialog, because the item is not inspected;
                // returning false reports the click as not handled.
                CrsDialogFragment dialogFragment = new CrsDialogFragment();
                dialogFragment.show(getActivity().getSupportFragmentManager(), "CrsDialogFragment");
                showInterstitial();
                return false;
            }
        });

        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // setupWithViewPager creates one tab per adapter page, so tabs 0 to 2 exist here; since
        // getPageTitle returns null, these icons are all the tabs show.
        mTabLayout.getTabAt(TAB_HOME).setIcon(R.drawable.selector_home);
        mTabLayout.getTabAt(TAB_TOOLS).setIcon(R.drawable.selector_tool);
        mTabLayout.getTabAt(TAB_SETTING).setIcon(R.drawable.selector_setting);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The title is set only when a tab is selected, not when the listener is added.
                switch (position) {
                    case TAB_HOME:
                        mToolbar.setTitle(R.string.app_name);
                        break;
                    case TAB_TOOLS:
                        mToolbar.setTitle(R.string.title_tools);
                        break;
                    case TAB_SETTING:
                        mToolbar.setTitle(R.string.title_setting);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // execute pending action
        if (pendingAction != null) {
            // Strings matching no case open nothing and are still cleared below:
            // "action_cpu_cooler" adds a CpuCoolerFragment, while any unknown string adds nothing.
            switch (pendingAction) {
                case "action_clean_junk":
                    addFragment(new CleanJunkFragment());
                    break;
                case "action_phone_boost":
                    addFragment(new PhoneBoostFragment());
                    break;
                case "action_cpu_cooler":
                    addFragment(new CpuCoolerFragment());
                    break;
                case "action_battery_saver":
                    addFragment(new BatterySaverFragment());
                    break;
            }
            // Clearing makes the action one-shot, even if initViews runs again for a new view.
            pendingAction = null;
        }
    }

    /**
     * Returns null if the page at index has not been created yet.
     */
    public Fragment getPageFragment(int index) {
        // tag that FragmentPagerAdapter gives to the page fragment: the pager's id and the index
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + index);
    }

    @Override
    public void goBack() {
        // Inside MainActivity, back shows the exit dialog instead of closing; any other host
        // activity is finished directly.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showExitDialog();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Lazily creates the three top-level tab fragments in the child fragment manager; positions
     * beyond TAB_SETTING yield null.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case TAB_HOME:
                    fragment = new HomeFragment();
                    break;
                case TAB_TOOLS:
                    fragment = new ToolsFragment();
                    break;
                case TAB_SETTING:
                    fragment = new SettingFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No text titles; the TabLayout shows only the icons set in initViews.
            return null;
        }
    }
}
