/*
 * Runs a junk scan-and-clean screen. initViews binds to CleanJunkService, and once connected the
 * service gets this fragment as its listener and starts the scan. Scan progress, results and the
 * end of cleaning then come back through the listener callbacks. Each stage moves the
 * ConstraintLayout to constraints cloned from another layout (scan finish, cleaning, clean finish,
 * finish with ad) under an animated transition, and several steps wait for that transition to end.
 * totalJunkSize is the shared figure: it is summed from the scan, shifted by the adapter as groups
 * are checked, and replaced once cleaning ends.
 */
package com.dallavan.cleanmaster.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.transition.AutoTransition;
import android.support.transition.Transition;
import android.support.transition.TransitionManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dallavan.cleanmaster.model.ItemGroup;
import com.dallavan.cleanmaster.model.ValueLabel;
import com.dallavan.cleanmaster.adapter.JunkAdapter;
import com.dallavan.cleanmaster.service.CleanJunkService;
import com.dallavan.cleanmaster.util.SizeFormatter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.toolapp.speedbooster.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public class CleanJunkFragment extends BaseFragment implements CleanJunkService.CleanListener {
    /**
     * The pause in ms before the final ad layout. It applies both after the interstitial closes
     * and when no interstitial has loaded.
     */
    private static final int CLEAN_DELAY_MS = 500;

    private CleanJunkService service;
    /**
     * Set when bindService succeeds, cleared in releaseService or on disconnect. It tells
     * releaseService whether an unbind is due.
     */
    private boolean isBound = false;

    private Animation scanAnimation;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.fl_adplaceholder)
    FrameLayout nativeAdLayout;

    @BindView(R.id.constraint_layout)
    ConstraintLayout mConstraintLayout;
    @BindView(R.id.text_unit_size)
    TextView textUnitSize;
    @BindView(R.id.text_size_scan)
    TextView textJunkSize;
    @BindView(R.id.image_scan)
    ImageView imageScanning;
    @BindView(R.id.image_clean)
    ImageView imageCleaning;
    @BindView(R.id.text_scan_info)
    TextView textStatus;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_clear)
    ImageView btnClean;

    private List<ItemGroup> junkList;
    private JunkAdapter adapter;
    private InterstitialAd interstitialAd;

    /**
     * The scan starts only on connection. The listener is set before startJunkScan so no scan
     * callback is lost.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((CleanJunkService.CleanBinder) binder).getService();
            service.setListener(CleanJunkFragment.this);
            service.startJunkScan();
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service.setListener(null);
            service = null;
            isBound = false;
        }
    };

    /**
     * Shown as the screen's junk size. The adapter's selection callbacks change it, and onCleaned
     * overwrites it.
     */
    private long totalJunkSize = 0;
    /**
     * Set just before the interstitial is shown from the finish transition. onAdClosed reads it to
     * decide whether to move on to the final ad layout.
     */
    private boolean pendingAdShow = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_junk_scanning;
    }

    @Override
    protected void initViews(final View rootView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        scanAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.junk_scan);

        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_full_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // When the interstitial shown at the finish closes, the final layout follows
        // CLEAN_DELAY_MS later.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (pendingAdShow) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showFinishWithAd(totalJunkSize);
                        }
                    }, CLEAN_DELAY_MS);
                }
            }
        });

        // The native ad loads now but stays hidden until showFinishWithAd reveals its frame.
        loadNativeAd(rootView);

        // Four empty groups fill the list until the scan ends. showScanResult then replaces them
        // in place.
        junkList = new ArrayList<>();
        ItemGroup itemSysCache = new ItemGroup(1, getString(R.string.system_cache), false);
        junkList.add(itemSysCache);
        ItemGroup itemApk = new ItemGroup(2, getString(R.string.apk_clean), false);
        junkList.add(itemApk);
        ItemGroup itemLog = new ItemGroup(4, getString(R.string.log_clean), false);
        junkList.add(itemLog);
        ItemGroup itemTmp = new ItemGroup(3, getString(R.string.tmp_clean), false);
        junkList.add(itemTmp);

        // The RecyclerView gets the manager's wrapped adapter rather than JunkAdapter itself, so
        // groups can expand and collapse.
        RecyclerViewExpandableItemManager expMgr = new RecyclerViewExpandableItemManager(null);
        adapter = new JunkAdapter(getContext(), expMgr, junkList);
        adapter.setListener(new JunkAdapter.JunkSelectionListener() {
            @Override
            public void onDataChanged() {
                // The clean button and its word show while at least one group's checked flag is
                // set. Otherwise they are INVISIBLE, so they still keep their space in the layout.
                boolean hasChecked = false;
                for (ItemGroup group : junkList)
                    if (group.checked) {
                        hasChecked = true;
                        break;
                    }
                if (hasChecked)
                    btnClean.setVisibility(View.VISIBLE);
                else
                    btnClean.setVisibility(View.INVISIBLE);
                mConstraintLayout.findViewById(R.id.text_button_label).setVisibility(btnClean.getVisibility());
            }

            @Override
            public void onSelectionChanged(long delta, boolean increasing) {
                if (increasing)
                    totalJunkSize += delta;
                else
                    totalJunkSize -= delta;

                ValueLabel vl = SizeFormatter.format(totalJunkSize);
                textJunkSize.setText(String.format("%.1f", vl.value));
                textUnitSize.setText(vl.label);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(expMgr.createWrappedAdapter(adapter));

        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        expMgr.attachRecyclerView(mRecyclerView);

        // BIND_AUTO_CREATE creates the service if it is not running. The connection callback then
        // starts the scan. A binding that is made is undone by goBack or onDestroy, even before it
        // connects.
        isBound = getActivity().bindService(new Intent(getActivity(), CleanJunkService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onScanStart(Context context) {
        // The scan image keeps spinning until showScanResult clears it.
        imageScanning.startAnimation(scanAnimation);
    }

    @Override
    public void onScanProgress(Context context, String info) {
        textStatus.setText(info);
        // During the scan the size shows the service's running total, not totalJunkSize. It is 0
        // once the service is gone.
        ValueLabel vl = SizeFormatter.format(service != null ? service.getCacheTotal() : 0);
        textJunkSize.setText(String.format("%.1f", vl.value));
        textUnitSize.setText(vl.label);
    }

    @Override
    public void onScanned(Context context, List<ItemGroup> data) {
        showScanResult(data);
    }

    @Override
    public void onCleanStart(Context context) {
    }

    @Override
    public void onCleaned(Context context, final long remaining) {
        // Waits one second before showing the finish. The service's remaining figure then replaces
        // the total, so the finish screen shows that value.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                totalJunkSize = remaining;
                showCleanFinished();
            }
        }, 1000);
    }


    public void showScanResult(List<ItemGroup> items) {
        // With no view the bound fields can't be touched, so a late result is dropped.
        if (getView() == null)
            return;

        mConstraintLayout.findViewById(R.id.progress_scan).setVisibility(View.GONE);
        imageScanning.setVisibility(View.GONE);
        imageScanning.clearAnimation();

        // Adds to whatever totalJunkSize already holds. It does not reset it first.
        for (ItemGroup item : items)
            totalJunkSize += item.size;

        // A total under 1024000 counts as nothing to clean. For example, items summing to 600000
        // set the total to 0, hide the list and go straight to the finish, which then shows the
        // "cleaned" text in place of a number.
        if (totalJunkSize < 1024000L) {
            totalJunkSize = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
            mToolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

            mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            btnClean.setVisibility(View.GONE);

            showCleanFinished();
        } else {
            // Enough junk: the layout moves to the scan-finish constraints. The bigger text sizes
            // and the suggestion line appear only once that transition ends.
            ConstraintSet cs = new ConstraintSet();
            cs.clone(getActivity(), R.layout.fragment_junk_scan_finish);
            Transition change = new AutoTransition();
            change.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(@NonNull Transition transition) {
                }

                @Override
                public void onTransitionEnd(@NonNull Transition transition) {
                    try {
                        textJunkSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxhuge));
                        textUnitSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xlarge));
                        textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_large));
                    } catch (Exception e) {
                        textJunkSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 56);
                        textUnitSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        textStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    }

                    mConstraintLayout.findViewById(R.id.text_suggested).setVisibility(View.VISIBLE);
                }

                @Override
                public void onTransitionCancel(@NonNull Transition transition) {
                }

                @Override
                public void onTransitionPause(@NonNull Transition transition) {
                }

                @Override
                public void onTransitionResume(@NonNull Transition transition) {
                }
            });
            TransitionManager.beginDelayedTransition(mConstraintLayout, change);
            cs.applyTo(mConstraintLayout);

            // junkList is the list the adapter holds, so it is refilled in place and then the
            // adapter is notified.
            junkList.clear();
            junkList.addAll(items);
            adapter.notifyDataSetChanged();
            // The "total" line uses the service's total, so it does not follow later check or
            // uncheck changes.
            ValueLabel vl = SizeFormatter.format(service != null ? service.getCacheTotal() : 0);
            textStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            textStatus.setText(getString(R.string.total) + " " + String.format("%.1f", vl.value) + " " + vl.label);
        }
    }

    @OnClick(R.id.btn_clear)
    public void doClearJunk() {
        // Leaves the result screen. The list, the suggestion and the clean button go before
        // cleaning starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        mToolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        mConstraintLayout.findViewById(R.id.text_suggested).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        btnClean.setVisibility(View.GONE);

        // With no service or nothing to clean, it goes straight to the finish and totalJunkSize
        // stays as it was.
        if (service == null || service.getCacheTotal() <= 0) {
            showCleanFinished();
            return;
        }

        ConstraintSet cs = new ConstraintSet();
        cs.clone(getActivity(), R.layout.fragment_junk_cleaning);
        Transition change = new AutoTransition();
        change.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // Cleaning starts only after the layout has settled into the cleaning constraints.
                // Its end comes back through onCleaned.
                service.startClean(junkList);
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {
            }
        });
        TransitionManager.beginDelayedTransition(mConstraintLayout, change);
        cs.applyTo(mConstraintLayout);

        textStatus.setText(R.string.msg_cleaning);
        textStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.white80));
        // The sizes shrink to the cleaning-stage dimensions at the same time as the constraint
        // change.
        textJunkSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_huge));
        textUnitSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_large));
        textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_standard));
        Animation cleanAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.junk_clean);
        imageCleaning.startAnimation(cleanAnimation);
        imageCleaning.setVisibility(View.VISIBLE);
    }


    private void showCleanFinished() {
        // Delayed callbacks can land after the fragment has left its context; they then do
        // nothing.
        if (getContext() == null)
            return;

        textStatus.setVisibility(View.INVISIBLE);
        imageCleaning.setVisibility(View.INVISIBLE);
        imageCleaning.clearAnimation();
        // The finish icon is made visible before the clean-finish constraints are applied, so it
        // takes part in the transition.
        mConstraintLayout.findViewById(R.id.image_clean_finish).setVisibility(View.VISIBLE);

        ConstraintSet cs = new ConstraintSet();
        cs.clone(getActivity(), R.layout.fragment_junk_clean_finish);

        AutoTransition change = new AutoTransition();
        change.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // Once the layout settles, the interstitial is shown if it has loaded and the
                // final layout waits for it to close. Otherwise the final layout comes after
                // CLEAN_DELAY_MS.
                if (interstitialAd.isLoaded()) {
                    pendingAdShow = true;
                    interstitialAd.show();
                } else
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showFinishWithAd(totalJunkSize);
                        }
                    }, CLEAN_DELAY_MS);
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {
            }
        });
        TransitionManager.beginDelayedTransition(mConstraintLayout, change);
        cs.applyTo(mConstraintLayout);

        textJunkSize.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        textJunkSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));
        textUnitSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));

        // A zero total, from a scan under the threshold, shows two text resources in place of a
        // number and unit.
        if (totalJunkSize == 0) {
            textJunkSize.setText(R.string.cleaned);
            textUnitSize.setText(R.string.junk);
        } else {
            ValueLabel vl = SizeFormatter.format(totalJunkSize);
            textJunkSize.setText(String.format("%.1f", vl.value));
            textUnitSize.setText(vl.label + " " + getString(R.string.cleaned));
        }
    }

    private void showFinishWithAd(long cacheSize) {
        if (getContext() == null)
            return;

        // Final stage: the back icon becomes a cancel icon and the title is cleared. The
        // constraints from the ad layout make room for nativeAdLayout.
        mToolbar.setNavigationIcon(R.drawable.ic_cancel);
        mToolbar.setTitle("");

        ConstraintSet cs = new ConstraintSet();
        cs.clone(getActivity(), R.layout.fragment_junk_clean_finish_ad);
        TransitionManager.beginDelayedTransition(mConstraintLayout);
        cs.applyTo(mConstraintLayout);

        ((ImageView) mConstraintLayout.findViewById(R.id.image_clean_finish)).setImageResource(R.drawable.ic_like);
        mConstraintLayout.findViewById(R.id.view).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        if (nativeAdLayout != null) nativeAdLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Clearing the frame lets the native ad callbacks and showFinishWithAd see that the view
        // is gone and skip their work.
        nativeAdLayout = null;
        super.onDestroyView();
    }

    @Override
    public void goBack() {
        // The status bar goes back to the dark primary colour and the service is released before
        // the base class navigates away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        releaseService();

        super.goBack();
    }

    @Override
    public void onDestroy() {
        // A screen that goes without goBack, as when its activity finishes, releases the service
        // too.
        releaseService();
        super.onDestroy();
    }

    private void releaseService() {
        // Unbinds only if the binding was made. unbindService on an unbound connection throws
        // IllegalArgumentException.
        if (isBound) {
            getActivity().unbindService(serviceConnection);
            isBound = false;
        }
    }

    private void loadNativeAd(final View rootView) {
        // The frame stays hidden until the final layout, even if an ad loads sooner.
        nativeAdLayout.setVisibility(View.GONE);
        // pick the native ad format at random: odd time shows a content ad, even an app install ad
        boolean includeContent = System.currentTimeMillis() % 2 != 0;

        // Only one of the two native formats is requested, so only one of the two handlers below
        // can fire.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.ad_native_advanced_id));
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        if (includeContent) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd ad) {
                    // Ignores an ad that arrives after the view is destroyed. Any earlier ad view
                    // is removed so the frame holds one.
                    if (nativeAdLayout == null) return;
                    NativeContentAdView adView = (NativeContentAdView) inflater.inflate(R.layout.ad_content, null);
                    populateContentAd(ad, adView);
                    nativeAdLayout.removeAllViews();
                    nativeAdLayout.addView(adView);
                }
            });
        } else {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    if (nativeAdLayout == null) return;
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(R.layout.ad_app_install, null);
                    populateAppInstallAd(ad, adView);
                    nativeAdLayout.removeAllViews();
                    nativeAdLayout.addView(adView);
                }
            });
        }

        // Video in a native ad starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder().setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptionsBuilder.build());

        // A failed load is ignored. The frame then stays empty.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each child view with the ad view, fills in the text and images, and only then
     * hands over the ad with setNativeAd.
     */
    private void populateContentAd(NativeContentAd ad, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());

        List<NativeAd.Image> images = ad.getImages();
        // Only the first image is shown; with no images the image view keeps its layout contents.
        if (images.size() > 0)
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());

        NativeAd.Image logoImage = ad.getLogo();
        // A missing logo is made INVISIBLE, so its space in the ad layout stays.
        if (logoImage == null)
            adView.getLogoView().setVisibility(View.INVISIBLE);
        else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(ad);
    }

    private void populateAppInstallAd(NativeAppInstallAd ad, NativeAppInstallAdView adView) {
        // The video callback only passes the end event to its superclass.
        VideoController vc = ad.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
        adView.setMediaView(adView.findViewById(R.id.appinstall_media));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());

        // Price, store and rating are optional. When one is null its view is made INVISIBLE, which
        // keeps the ad's layout steady.
        if (ad.getPrice() == null)
            adView.getPriceView().setVisibility(View.INVISIBLE);
        else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }

        if (ad.getStore() == null)
            adView.getStoreView().setVisibility(View.INVISIBLE);
        else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }

        if (ad.getStarRating() == null)
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        else {
            ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(ad);
    }
}
