/*
 * Builds the home screen: a three-page pager with a circle indicator, a guided tour of four
 * feature icons, and four feature entries that open other screens. The pager starts on the storage
 * and RAM page. Each time that page is selected, refreshStorageTab finds the page fragment by the
 * tag the pager adapter assigned and asks it to animate. HomePagerAdapter creates page fragments
 * lazily through the child fragment manager, so a lookup can come back empty.
 */
package com.dallavan.cleanmaster.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.toolapp.speedbooster.cleaner.R;
import com.viewpagerindicator.CirclePageIndicator;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class HomeFragment extends BaseFragment {

    /**
     * Page indices; getItem and the selection listener switch on these, so they must stay within 0
     * to PAGE_COUNT - 1.
     */
    public static final int TAB_BOOST = 0;
    public static final int TAB_STORAGE_RAM = 1;
    public static final int TAB_ADS = 2;

    /**
     * Must match the number of cases in HomePagerAdapter.getItem; a larger count would make
     * getItem return null for the extra pages.
     */
    public static final int PAGE_COUNT = 3;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.page_indicator)
    CirclePageIndicator mPageIndicator;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews(View view) {
        final HomePagerAdapter pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mPageIndicator.setViewPager(mViewPager);
        // Starts on the middle page; this runs before the listener below is added, so the initial
        // selection does not call refreshStorageTab.
        mViewPager.setCurrentItem(TAB_STORAGE_RAM);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the storage page reacts; swiping back to it replays its progress animation.
                if (position == TAB_STORAGE_RAM) {
                    refreshStorageTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        ShowcaseConfig config = new ShowcaseConfig();
        // 150 ms delay before each tour step, and extra padding around the highlighted view.
        config.setDelay(150L);
        config.setShapePadding(80);
        config.setMaskColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

        // The second argument is the sequence id under which the library tracks the tour's
        // progress.
        MaterialShowcaseSequence showcaseSequence = new MaterialShowcaseSequence(getActivity(), "Showcase");
        showcaseSequence.setConfig(config);
        // Steps show in the order added: junk files, phone boost, cpu cooler, battery saver. Each
        // target is looked up in the root view passed to initViews.
        showcaseSequence.addSequenceItem(view.findViewById(R.id.image_junk_files), getString(R.string.showcase_junk_file), getString(R.string.showcase_got_it));
        showcaseSequence.addSequenceItem(view.findViewById(R.id.image_phone_boost), getString(R.string.showcase_phone_boost), getString(R.string.showcase_got_it));
        showcaseSequence.addSequenceItem(view.findViewById(R.id.image_cpu_cooler), getString(R.string.showcase_cpu_cooler), getString(R.string.showcase_got_it));
        showcaseSequence.addSequenceItem(view.findViewById(R.id.image_battery_saver), getString(R.string.showcase_battery_saver), getString(R.string.showcase_got_it));
        showcaseSequence.start();
    }

    /**
     * Finds the storage page by its adapter tag and animates it. Does nothing if that page has not
     * been created yet.
     */
    public void refreshStorageTab() {
        // tag that FragmentPagerAdapter gives to the page fragment: the pager's id and the index
        Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + TAB_STORAGE_RAM);
        // The type check keeps the cast from failing if some other fragment holds that tag.
        if (fragment != null && fragment instanceof StorageAndRamTabFragment) {
            ((StorageAndRamTabFragment) fragment).animateProgress();
        }
    }

    /**
     * FragmentPagerAdapter keeps created pages in the child fragment manager and finds them again
     * by tag, so getItem runs only when a page does not exist yet.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position outside the three known indices.
            BaseFragment fragment = null;
            switch (position) {
                case TAB_BOOST:
                    fragment = new BoostTabFragment();
                    break;
                case TAB_STORAGE_RAM:
                    fragment = new StorageAndRamTabFragment();
                    break;
                case TAB_ADS:
                    fragment = new AdsTabFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

    /**
     * Junk files and phone boost open with replaceFragment, while battery saver and cpu cooler
     * below use addFragment; the click wiring comes from HomeFragment_ViewBinding.
     */
    @OnClick(R.id.feature_junk_files)
    public void doJunkFiles() {
        replaceFragment(new CleanJunkFragment());
    }

    @OnClick(R.id.feature_phone_boost)
    public void doPhoneBoost() {
        replaceFragment(new PhoneBoostFragment());
    }

    @OnClick(R.id.feature_battery_saver)
    public void doBatterySaver() {
        addFragment(new BatterySaverFragment());
    }

    @OnClick(R.id.feature_cpu_cooler)
    public void doCpuCooler() {
        addFragment(new CpuCoolerFragment());
    }
}
