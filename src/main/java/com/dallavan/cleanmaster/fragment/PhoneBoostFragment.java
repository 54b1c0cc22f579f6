/*
 * Runs the memory-boost screen as a series of stages, each made by applying a different
 * ConstraintSet to one ConstraintLayout: scanning, a checklist of results, cleaning, a finished
 * view, and a closing view with a native ad. initViews binds PhoneBoostService, and its
 * onServiceConnected starts the scan. The service reports back through onScanned. That shows the
 * list, or goes straight to the finished view when the optimize flag is already set or nothing was
 * found. Row clicks keep selectedSize in step with the checked rows. doCleanMemory kills
 * background apps on a worker thread, and after two seconds showCleanFinish runs; its transition
 * end shows a loaded interstitial and then leads to showAdFinish.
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

import com.dallavan.cleanmaster.model.JunkItem;
import com.dallavan.cleanmaster.model.ValueLabel;
import com.dallavan.cleanmaster.activity.BoostShortcutActivity;
import com.dallavan.cleanmaster.adapter.CleanMemoryAdapter;
import com.dallavan.cleanmaster.service.PhoneBoostService;
import com.dallavan.cleanmaster.util.AppSettings;
import com.dallavan.cleanmaster.util.SizeFormatter;
import com.dallavan.cleanmaster.util.SystemInfo;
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
import com.toolapp.speedbooster.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneBoostFragment extends BaseFragment implements PhoneBoostService.BoostListener {
    /**
     * Pause in milliseconds before showAdFinish runs. It applies both after the interstitial
     * closes and when no interstitial was loaded.
     */
    private static final int DELAY_MS = 500;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.constraint_layout)
    ConstraintLayout mConstraintLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.btn_clear)
    ImageView btnClear;
    @BindView(R.id.text_size_scan)
    TextView textSize;
    @BindView(R.id.text_unit_size)
    TextView textUnit;
    @BindView(R.id.text_scan_info)
    TextView textStatus;

    /**
     * Container for the native ad. loadNativeAd hides it and showAdFinish reveals it.
     * onDestroyView sets it to null, so ad callbacks that arrive later skip filling it.
     */
    @BindView(R.id.fl_adplaceholder)
    FrameLayout nativeAdLayout;
    private InterstitialAd interstitialAd;

    private CleanMemoryAdapter memoryAdapter;
    /**
     * Backing list shared with memoryAdapter. showScanResult fills it in place and clicks toggle
     * its items in place, so the adapter always reads this same object.
     */
    private List<JunkItem> items = new ArrayList<>();
    /**
     * Sum of the sizes that count toward the clean. When the scan lands it is the total of all
     * results, and each click then adds or subtracts one row's size. showCleanFinish stores it
     * through saveCleanedSize.
     */
    private long selectedSize;

    private PhoneBoostService boostService;
    /**
     * True from a successful bindService until releaseService unbinds or the service disconnects.
     * releaseService checks it so that it never unbinds twice.
     */
    private boolean serviceBound = false;

    /**
     * On connect, the fragment registers itself as the listener before it starts the scan, so
     * onScanned has somewhere to deliver results.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            boostService = ((PhoneBoostService.BoostBinder) binder).getService();
            boostService.setListener(PhoneBoostFragment.this);
            boostService.startScan();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Disconnect drops the listener and clears serviceBound, so a later releaseService
            // does not try to unbind.
            boostService.setListener(null);
            boostService = null;
            serviceBound = false;
        }
    };

    /**
     * Stays false unless showCleanFinish is about to show the interstitial. A close event reaches
     * showAdFinish only when this is true.
     */
    private boolean adPending = false;
    /**
     * The first doCleanMemory sets this and later taps return early, so the clean sequence runs at
     * most once for each screen instance. No code resets it.
     */
    private boolean cleaning = false;

    /**
     * Read once in initViews. When true, a scan result skips the list, and the finished view shows
     * the text "RAM" instead of a size.
     */
    private boolean optimizeEnabled;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_boost_scanning;
    }

    /**
     * Sets up the ads, the empty item list, the loading animation, the service binding and, on the
     * first visit only, a launcher shortcut. The list stays empty until onScanned delivers
     * results.
     */
    @Override
    protected void initViews(View view) {
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_full_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        // The interstitial is requested when the screen starts, so it has the scan and clean time
        // to load before showCleanFinish checks isLoaded.
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Only continue once the interstitial was actually shown
                if (adPending) {
                    // The Handler is created inside a main-thread callback, so showAdFinish runs
                    // on the main thread after DELAY_MS.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAdFinish();
                        }
                    }, DELAY_MS);
                }
            }
        });

        loadNativeAd(view);

        // The same key is written by saveFlag in showCleanFinish.
        optimizeEnabled = AppSettings.isFlagSet(getContext(), "optimize_phone_boost");
        memoryAdapter = new CleanMemoryAdapter(items);
        memoryAdapter.setListener(new CleanMemoryAdapter.OnMemoryItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A click flips the row's checked state and moves selectedSize by that row's size.
                // For example, unchecking a row of size 30 from a total of 100 leaves 70, and
                // checking it again restores 100.
                JunkItem item = items.get(position);
                boolean isChecked = !item.isChecked();
                item.setChecked(isChecked);
                // Only the clicked row is redrawn.
                memoryAdapter.notifyItemChanged(position);

                if (isChecked) {
                    selectedSize += item.getSize();
                } else {
                    selectedSize -= item.getSize();
                }

                // The number is rounded by %.0f (1.6 shows as "2"); the unit follows the total.
                ValueLabel selected = SizeFormatter.format(selectedSize);
                textSize.setText(String.format("%.0f", selected.value));
                textUnit.setText(selected.label);

                // The clear button and its word hide when nothing is checked, so a clean cannot
                // start with a zero size. INVISIBLE keeps their layout space.
                if (selectedSize == 0) {
                    btnClear.setVisibility(View.INVISIBLE);
                } else {
                    btnClear.setVisibility(View.VISIBLE);
                }
                mConstraintLayout.findViewById(R.id.text_button_label).setVisibility(btnClear.getVisibility());
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(memoryAdapter);

        // The loading icon keeps animating until showScanResult clears it.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rocket_translate);
        mConstraintLayout.findViewById(R.id.ic_loading).startAnimation(animation);

        // BIND_AUTO_CREATE creates the service if needed. The scan itself starts in
        // onServiceConnected. A binding that is made is undone by goBack or onDestroy, even before
        // it connects.
        serviceBound = getActivity().bindService(
                new Intent(getActivity(), PhoneBoostService.class),
                serviceConnection,
                Context.BIND_AUTO_CREATE
        );

        // Add shortcut
        if (!AppSettings.isFlagSet(getContext(), "shortcut_boost")) {
            // Runs once, because the shortcut_boost flag is saved after the broadcast. The
            // broadcast asks the launcher for a shortcut that opens BoostShortcutActivity, and the
            // "duplicate" extra is set to false.
            Intent shortcutIntent = new Intent(getActivity(), BoostShortcutActivity.class);
            Intent addIntent = new Intent();
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.boost));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getContext(), R.drawable.ic_shortcut_boost));
            addIntent.putExtra("duplicate", false);
            getActivity().sendBroadcast(addIntent);
            AppSettings.saveFlag(getContext(), "shortcut_boost");
        }
    }

    @OnClick(R.id.btn_clear)
    public void doCleanMemory() {
        if (cleaning) {
            return;
        }
        cleaning = true;

        // clone reads only the constraints of the named layout. applyTo moves the views that
        // already exist into those constraints, and beginDelayedTransition must come before
        // applyTo so that the move is animated.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(getContext(), R.layout.fragment_boost_cleaning);
        AutoTransition transition = new AutoTransition();
        transition.setDuration(200);
        TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
        constraintSet.applyTo(mConstraintLayout);

        // Removing the background and padding leaves only the icon visible during the rocket
        // animation.
        btnClear.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        btnClear.setPadding(0, 0, 0, 0);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rocket_translate);
        btnClear.startAnimation(animation);

        startCleanTask();
    }

    /**
     * The kill runs off the main thread. The finished view is not tied to the kill completing; it
     * always appears after a fixed 2000 ms on the main thread.
     */
    private void startCleanTask() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemInfo.killBackgroundApps(getContext());
            }
        }).start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showCleanFinish();
            }
        }, 2000L);
    }

    /**
     * Reached from startCleanTask after a clean, or from showScanResult when there is nothing to
     * list. Returns early once the fragment has no context, as when the delayed call lands after
     * it is detached.
     */
    private void showCleanFinish() {
        cleaning = true;

        if (getContext() == null) {
            return;
        }

        // setStatusBarColor exists only from API 21, hence the version check. This restores the
        // dark primary color that showScanResult replaced with the accent color.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        }
        mToolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        // Stops the button animation and hides the scan-only views before the finished constraints
        // are applied.
        btnClear.clearAnimation();
        mConstraintLayout.findViewById(R.id.view_cover).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.ic_wind).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.text_suggested).setVisibility(View.GONE);
        textStatus.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(getContext(), R.layout.fragment_boost_clean_finish);

        AutoTransition transition = new AutoTransition();
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // Runs once the move to the finished layout has settled, so the button and cloud
                // vanish only after the animation.
                btnClear.setVisibility(View.GONE);
                mConstraintLayout.findViewById(R.id.ic_cloud).setVisibility(View.GONE);

                // adPending is set before show() so the interstitial listener, which acts only when
                // the flag is true, carries on to showAdFinish. The other branch goes there
                // directly after DELAY_MS.
                if (interstitialAd.isLoaded()) {
                    adPending = true;
                    interstitialAd.show();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAdFinish();
                        }
                    }, DELAY_MS);
                }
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
        TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
        constraintSet.applyTo(mConstraintLayout);

        // With optimize already on, no size is shown. Otherwise the first finished boost saves the
        // flag and selectedSize, and later screens read that flag in initViews and skip the list.
        // In this branch only the unit label changes, adding the "released" text; textSize keeps
        // the number it already showed.
        if (optimizeEnabled) {
            textSize.setText("RAM");
            textUnit.setText(R.string.released);
        } else {
            AppSettings.saveFlag(getContext(), "optimize_phone_boost");
            AppSettings.saveCleanedSize(getContext(), selectedSize);

            ValueLabel valueLabel = SizeFormatter.format(selectedSize);
            textUnit.setText(valueLabel.label + " " + getString(R.string.released));
        }

        textSize.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        // Dimension resources are returned in pixels, so COMPLEX_UNIT_PX keeps them from being
        // scaled again as sp.
        textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));
        textUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));
    }

    /**
     * Final stage, reached after the interstitial closes while adPending is true, or directly
     * after DELAY_MS. It switches to the finished-with-ad layout and reveals nativeAdLayout, which
     * holds whatever loadNativeAd has placed in it by then.
     */
    private void showAdFinish() {
        if (getContext() == null) {
            return;
        }

        // The icon changes to cancel, but the listener set in initViews still calls goBack.
        mToolbar.setNavigationIcon(R.drawable.ic_cancel);
        mToolbar.setTitle("");

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(getContext(), R.layout.fragment_junk_clean_finish_ad);
        TransitionManager.beginDelayedTransition(mConstraintLayout);
        constraintSet.applyTo(mConstraintLayout);

        ((ImageView) mConstraintLayout.findViewById(R.id.image_clean_finish)).setImageResource(R.drawable.ic_like);
        mConstraintLayout.findViewById(R.id.view).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the service's scan results. Empty results or an already-set optimize flag go
     * straight to showCleanFinish. Otherwise the list is filled, selectedSize becomes the sum of
     * all sizes, and the layout moves to the scan-finish set with accent colors.
     */
    private void showScanResult(List<JunkItem> results) {
        if (getContext() == null) {
            return;
        }

        mConstraintLayout.findViewById(R.id.ic_loading).clearAnimation();
        mConstraintLayout.findViewById(R.id.text_loading).setVisibility(View.GONE);

        if (optimizeEnabled || results.isEmpty()) {
            mConstraintLayout.findViewById(R.id.ic_loading).setVisibility(View.GONE);
            showCleanFinish();
        } else {
            // The list is replaced in place because memoryAdapter holds this same list object.
            items.clear();
            items.addAll(results);
            selectedSize = 0;
            // For example, results of sizes 40, 25 and 35 give a selectedSize of 100.
            for (JunkItem item : results) {
                selectedSize += item.getSize();
            }
            memoryAdapter.notifyDataSetChanged();
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(getContext(), R.layout.fragment_boost_scan_finish);

            AutoTransition transition = new AutoTransition();
            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(@NonNull Transition transition) {

                }

                @Override
                public void onTransitionEnd(@NonNull Transition transition) {
                    mConstraintLayout.findViewById(R.id.ic_loading).setVisibility(View.GONE);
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
            TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
            constraintSet.applyTo(mConstraintLayout);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            }
            mToolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

            // One formatted value fills both the big number and the status line. If format returns
            // 2.4 with its label, the status reads the "total" string, then 2, then that label.
            ValueLabel valueLabel = SizeFormatter.format(selectedSize);

            textStatus.setText(getString(R.string.total)
                    + " " + String.format("%.0f", valueLabel.value)
                    + " " + valueLabel.label);
            textStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            textSize.setText(String.format("%.0f", valueLabel.value));
            textUnit.setText(valueLabel.label);

            textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxhuge));
            textUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xlarge));
            textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_large));
        }
    }

    /**
     * This callback and onBoosted are left empty; only onScanned moves the screen forward.
     */
    @Override
    public void onProgress(Context context, int progress, int total) {

    }

    @Override
    public void onScanned(Context context, List<JunkItem> results) {
        showScanResult(results);
    }

    @Override
    public void onBoosted(Context context, long releasedMemory) {

    }

    /**
     * Builds a loader for one native format, chosen by whether the current time in milliseconds is
     * even, and requests a single ad. The load callback inflates the matching layout into
     * nativeAdLayout, which stays hidden until showAdFinish.
     */
    private void loadNativeAd(View rootView) {
        nativeAdLayout.setVisibility(View.GONE);

        // Pick one of the two native ad formats at random
        boolean appInstallFormat = System.currentTimeMillis() % 2 == 0;
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(getActivity(), getString(R.string.ad_native_advanced_id));

        final LayoutInflater inflater = LayoutInflater.from(getContext());

        if (appInstallFormat) {
            adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    // nativeAdLayout is null after onDestroyView, so an ad that arrives late is
                    // dropped. removeAllViews keeps at most one ad view in the container.
                    if (nativeAdLayout != null) {
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(R.layout.ad_app_install, null);
                        populateAppInstallAd(appInstallAd, adView);
                        nativeAdLayout.removeAllViews();
                        nativeAdLayout.addView(adView);
                    }
                }
            });
        } else {
            adLoaderBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    if (nativeAdLayout != null) {
                        NativeContentAdView adView = (NativeContentAdView) inflater.inflate(R.layout.ad_content, null);
                        populateContentAd(contentAd, adView);
                        nativeAdLayout.removeAllViews();
                        nativeAdLayout.addView(adView);
                    }
                }
            });
        }

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        adLoaderBuilder.withNativeAdOptions(adOptions);

        // A failed load leaves the container empty. showAdFinish still makes the container
        // visible.
        AdLoader adLoader = adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view with the ad view, fills the text fields, and shows the first image
     * if there is one. When there is no logo, the logo slot turns INVISIBLE and keeps its space.
     * setNativeAd comes last, after every asset view is registered.
     */
    private void populateContentAd(NativeContentAd contentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());

        List<NativeAd.Image> images = contentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = contentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(contentAd);
    }

    private void populateAppInstallAd(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {
        // The video-end callback does nothing beyond the default behaviour.
        VideoController videoController = appInstallAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Follows the same order as populateContentAd: register the views, fill them, then call
        // setNativeAd.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
        adView.setMediaView(adView.findViewById(R.id.appinstall_media));

        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());

        // Price, store and star rating each turn INVISIBLE when the ad returns null for them,
        // which keeps the layout from shifting.
        if (appInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(appInstallAd.getPrice());
        }

        if (appInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(appInstallAd.getStore());
        }

        if (appInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(appInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(appInstallAd);
    }

    @Override
    public void onDestroyView() {
        nativeAdLayout = null;
        super.onDestroyView();
    }

    @Override
    public void goBack() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        }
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

    /**
     * Unbinds only while a binding is held and then clears the flag, so goBack followed by
     * onDestroy unbinds once.
     */
    private void releaseService() {
        if (serviceBound) {
            getActivity().unbindService(serviceConnection);
            serviceBound = false;
        }
    }
}
