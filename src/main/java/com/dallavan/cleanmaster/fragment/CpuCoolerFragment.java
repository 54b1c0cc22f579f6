/*
 * Runs a CPU-cooling screen in stages: scan, results, cooling, finish, then ads. Each stage is
 * shown by applying a ConstraintSet from another layout to one ConstraintLayout, with an animated
 * transition. initViews starts a worker thread that reads a temperature and the launcher apps, and
 * runs two progress animators; when the timed one ends, showScanResults takes over. A tap on the
 * cool-down button kills background apps and plays snow and progress animations whose length
 * depends on the app count. After that comes showCleanFinish, an interstitial if one is loaded,
 * and finally showAdLayout. After the first full run the flag "optimize_cpu_cooler" is saved, and
 * later runs use a shorter scan and skip the app list.
 */
package com.dallavan.cleanmaster.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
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
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dallavan.cleanmaster.model.AppEntry;
import com.dallavan.cleanmaster.activity.CoolingShortcutActivity;
import com.dallavan.cleanmaster.adapter.CpuCoolerAdapter;
import com.dallavan.cleanmaster.util.AppScanner;
import com.dallavan.cleanmaster.util.AppSettings;
import com.dallavan.cleanmaster.util.CpuUsage;
import com.dallavan.cleanmaster.util.SystemInfo;
import com.dinuscxj.progressbar.CircleProgressBar;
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

import java.util.List;

public class CpuCoolerFragment extends BaseFragment {
  /**
   * Loading starts in initViews so the ad may be ready by the time the finish transition ends; it
   * is only shown from there.
   */
  private InterstitialAd interstitialAd;
  /**
   * Compared with cpuTemp in Celsius, before any conversion to Fahrenheit.
   */
  private static final int TEMP_HIGH_THRESHOLD = 50;
  /**
   * The wait, in milliseconds, before showAdLayout runs, whether or not an interstitial was shown.
   */
  private static final int FINISH_DELAY_MS = 500;

  @BindView(R.id.constraint_layout) ConstraintLayout mConstraintLayout;
  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
  @BindView(R.id.solid_line_progress) CircleProgressBar solidLineProgress;
  @BindView(R.id.line_progress) CircleProgressBar lineProgress;
  @BindView(R.id.text_info) TextView textStatus;
  @BindView(R.id.text_temp) TextView textTemp;
  @BindView(R.id.text_temp_unit) TextView textTempUnit;
  @BindView(R.id.btn_cool_down) ImageView btnCoolDown;
  @BindView(R.id.fall_snow) ImageView fallSnow;
  @BindView(R.id.snow_container) ScrollView snowContainer;
  @BindView(R.id.fl_adplaceholder) FrameLayout nativeAdLayout;

  /**
   * Written by the worker thread started in initViews. showScanResults treats a null or empty list
   * as nothing to cool.
   */
  private List<AppEntry> coolerItems;

  /**
   * Celsius value, written by the same worker thread. Display code converts it when the unit
   * setting is Fahrenheit.
   */
  private int cpuTemp;
  private CpuCoolerAdapter adapter;
  /**
   * Read once in initViews. It chooses the scan length and whether the app list and the
   * temperature drop are shown.
   */
  private boolean optimizeCooler;
  /**
   * Set only when the finish transition shows the interstitial, so that closing the ad continues
   * on to the ad layout.
   */
  private boolean showAdPending = false;
  /**
   * Blocks repeat taps on the cool-down button once cooling or the finish state has begun.
   */
  private boolean coolingStarted = false;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_cpu_cooler;
  }

  @Override
  protected void initViews(View view) {
    mToolbar.setNavigationIcon(R.drawable.ic_back);
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goBack();
      }
    });

    interstitialAd = new InterstitialAd(getContext());
    interstitialAd.setAdUnitId(getString(R.string.ad_full_id));
    interstitialAd.loadAd(new AdRequest.Builder().build());
    interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        // An interstitial closed without going through the finish path leaves this false, and the
        // layout stays as it is.
        if (showAdPending) {
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              showAdLayout();
            }
          }, FINISH_DELAY_MS);
        }
      }
    });
    loadNativeAd(view);

    optimizeCooler = AppSettings.isFlagSet(getContext(), "optimize_cpu_cooler");

    // The temperature read and the app scan run off the main thread. The results are only used
    // after the scan animator ends.
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Fall back to a plausible value when the reading is out of range
        cpuTemp = (int) CpuUsage.getCpuUsage();
        // A reading of 10 or less, or 80 or more, is replaced by 40 plus up to 20, truncated; for
        // example, 5 becomes a value from 40 to 59.
        if (cpuTemp <= 10 || cpuTemp >= 80) {
          cpuTemp = (int) (40 + Math.random() * 20);
        }
        coolerItems = AppScanner.getLauncherApps();
      }
    }).start();

    // Loops from 0 to 100 every 1.5 s with no end of its own. The solid animator stops it when the
    // scan is over.
    final ValueAnimator lineAnimator = ValueAnimator.ofInt(0, 100);
    lineAnimator.setRepeatMode(ValueAnimator.RESTART);
    lineAnimator.setRepeatCount(ValueAnimator.INFINITE);
    lineAnimator.setDuration(1500);
    lineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        lineProgress.setProgress((int) animation.getAnimatedValue());
      }
    });
    lineAnimator.start();

    ValueAnimator solidAnimator = ValueAnimator.ofInt(0, 100);
    // With the flag set, the scan lasts 3 s instead of 5 s.
    if (optimizeCooler) {
      solidAnimator.setDuration(3000);
    } else {
      solidAnimator.setDuration(5000);
    }
    solidAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        solidLineProgress.setProgress((int) animation.getAnimatedValue());
      }
    });
    solidAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Ends the endless line animation, then moves to the result stage.
        lineAnimator.end();
        showScanResults();
      }
    });
    solidAnimator.start();

    // Add a launcher shortcut for cooling once
    if (!AppSettings.isFlagSet(getContext(), "shortcut_cooling")) {
      Intent shortcutIntent = new Intent(getActivity(), CoolingShortcutActivity.class);
      Intent addIntent = new Intent();
      addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
      addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
      addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.cooling));
      addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
          Intent.ShortcutIconResource.fromContext(getContext(), R.drawable.ic_shortcut_cooling));
      // Asks the launcher not to add a second copy of the shortcut.
      addIntent.putExtra("duplicate", false);
      getActivity().sendBroadcast(addIntent);
      AppSettings.saveFlag(getContext(), "shortcut_cooling");
    }
  }

  @OnClick(R.id.btn_cool_down)
  public void onCoolDown() {
    // The flag is also set by showCleanFinish, so after the finish state a tap on the same button
    // does nothing.
    if (coolingStarted) {
      return;
    }
    coolingStarted = true;
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Killing background apps is done on a separate thread, so the animations below are not
        // held up.
        SystemInfo.killBackgroundApps(getContext());
      }
    }).start();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
    }
    mToolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

    // Scan-result views are hidden before the cleaning layout is applied, so they are not part of
    // the animated change.
    mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
    mRecyclerView.setVisibility(View.GONE);
    textTemp.setVisibility(View.GONE);
    textTempUnit.setVisibility(View.GONE);
    textStatus.setVisibility(View.GONE);
    solidLineProgress.setProgress(0);
    // Progress is reset to 0 and its text made transparent, so the bar can be reused for cooling
    // without showing a percentage.
    solidLineProgress.setProgressTextColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

    ConstraintSet cleaningSet = new ConstraintSet();
    cleaningSet.clone(getContext(), R.layout.fragment_cpu_cooler_cleaning);
    AutoTransition transition = new AutoTransition();
    transition.addListener(new Transition.TransitionListener() {
      @Override
      public void onTransitionStart(@NonNull Transition transition) {
      }

      @Override
      public void onTransitionEnd(@NonNull Transition transition) {
        // The snow and progress animations start only after the layout has settled into its
        // cleaning positions.
        startCoolingAnimation();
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
    // beginDelayedTransition must come before applyTo; in the other order the constraint change
    // would jump instead of animate.
    TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
    cleaningSet.applyTo(mConstraintLayout);

    btnCoolDown.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
    btnCoolDown.setImageResource(R.drawable.ic_fan);
  }

  private void startCoolingAnimation() {
    // Scales 854 by the screen width over 240, doing the integer product first. A 1080-pixel-wide
    // screen gives 854*1080/240 = 3843 pixels.
    int snowHeight = (int) (854 * getResources().getDisplayMetrics().widthPixels / 240f);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fallSnow.getLayoutParams();
    layoutParams.height = snowHeight;
    fallSnow.setLayoutParams(layoutParams);

    // Moves the snow image down by its full height.
    final TranslateAnimation animation = new TranslateAnimation(0, 0, 0, snowHeight);
    // At 200 ms per app this matches the progress animator below, so both end together; 10 apps
    // give 2000 ms.
    animation.setDuration(coolerItems.size() * 200);
    animation.setInterpolator(new DecelerateInterpolator());
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        snowContainer.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    // Posting waits until the new image height has been laid out before the container scrolls.
    snowContainer.post(new SnowAnimationRunnable(animation));

    ValueAnimator animator = ValueAnimator.ofInt(0, 100);
    animator.setDuration(coolerItems.size() * 200);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        solidLineProgress.setProgress((int) animation.getAnimatedValue());
      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The button's shake animation stops before the finish layout is applied.
        btnCoolDown.clearAnimation();
        showCleanFinish();
      }
    });
    animator.start();

    Animation shakeAnimate = AnimationUtils.loadAnimation(getContext(), R.anim.cpu_cool_down);
    btnCoolDown.startAnimation(shakeAnimate);
  }

  private void showCleanFinish() {
    // Set here as well because the optimized or empty-list path reaches this method without a tap,
    // and a later tap must not restart cooling.
    coolingStarted = true;
    // Once the fragment is detached, getContext is null and the finish stage is skipped.
    if (getContext() != null) {
      solidLineProgress.setVisibility(View.GONE);

      ConstraintSet finishSet = new ConstraintSet();
      finishSet.clone(getContext(), R.layout.fragment_cpu_cooler_clean_finish);
      AutoTransition transition = new AutoTransition();
      transition.addListener(new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(@NonNull Transition transition) {

        }

        @Override
        public void onTransitionEnd(@NonNull Transition transition) {
          // If an interstitial is ready, it is shown and showAdLayout waits for its close
          // callback. Otherwise showAdLayout runs after the delay.
          if (interstitialAd.isLoaded()) {
            showAdPending = true;
            interstitialAd.show();
            return;
          }
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              showAdLayout();
            }
          }, FINISH_DELAY_MS);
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
      finishSet.applyTo(mConstraintLayout);

      btnCoolDown.setPadding(0, 0, 0, 0);
      btnCoolDown.setImageResource(R.drawable.ic_done);
      textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));
      textTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));
      textTemp.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
      // The optimized run shows "CPU" and an optimized message in place of a temperature drop.
      if (optimizeCooler) {
        mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
        btnCoolDown.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        textTemp.setText("CPU");
        textStatus.setText(R.string.optimized);
      } else {
        // Saving the flag makes the next run take the optimized path.
        AppSettings.saveFlag(getContext(), "optimize_cpu_cooler");
        textStatus.setText(R.string.dropped);
        // The shown drop is 5% of cpuTemp plus a random 1 to 4, truncated. With cpuTemp 50 that is
        // 2.5 + [1,4), giving 3 to 6, and 5 shows as 9 °F.
        int decrement = (int) (cpuTemp * 0.05 + Math.random() * 3 + 1);

        if (AppSettings.getTempUnit(getContext()) == 0) {
          textTemp.setText(decrement + "°C");
        } else {
          // A temperature difference scales without the offset
          decrement = (int) (decrement * 1.8);
          textTemp.setText(decrement + "°F");
        }
      }
    }
  }

  private void showAdLayout() {
    // A delayed call can arrive after the fragment is detached; in that case it returns here.
    if (getContext() == null) {
      return;
    }

    // The navigation icon changes to a cancel icon for the last stage, but it still calls goBack.
    mToolbar.setNavigationIcon(R.drawable.ic_cancel);
    mToolbar.setTitle("");

    ConstraintSet adSet = new ConstraintSet();
    adSet.clone(getContext(), R.layout.fragment_cpu_cooler_clean_finish_ad);
    TransitionManager.beginDelayedTransition(mConstraintLayout);
    adSet.applyTo(mConstraintLayout);

    btnCoolDown.setImageResource(R.drawable.ic_like);
    mConstraintLayout.findViewById(R.id.view).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    // onDestroyView sets the field to null, so it is checked before use.
    if (nativeAdLayout != null) {
      nativeAdLayout.setVisibility(View.VISIBLE);
    }
  }

  private void showScanResults() {
    if (getContext() == null) {
      return;
    }

    lineProgress.setVisibility(View.GONE);
    solidLineProgress.setVisibility(View.GONE);
    mConstraintLayout.findViewById(R.id.text_scan).setVisibility(View.GONE);

    // With the optimized flag set, or with no apps found, the result list is skipped and the flow
    // goes straight to the finish state.
    if (optimizeCooler || coolerItems == null || coolerItems.isEmpty()) {
      showCleanFinish();
    } else {
      adapter = new CpuCoolerAdapter(coolerItems);
      mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
      mRecyclerView.setAdapter(adapter);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
      }
      mToolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

      ConstraintSet finishScanSet = new ConstraintSet();
      finishScanSet.clone(getContext(), R.layout.fragment_cpu_cooler_scan_finish);
      TransitionManager.beginDelayedTransition(mConstraintLayout);
      finishScanSet.applyTo(mConstraintLayout);

      // A unit setting of 0 means Celsius; any other value shows Fahrenheit.
      if (AppSettings.getTempUnit(getContext()) == 0) {
        textTempUnit.setText("°C");
        textTemp.setText(cpuTemp + "");
      } else {
        textTempUnit.setText("°F");
        // Converts with F = C*1.8 + 32 and truncates, so 50 shows as 122.
        textTemp.setText((int) (cpuTemp * 1.8 + 32) + "");
      }
      // The high or fine message depends on the Celsius value, whatever unit is shown.
      if (cpuTemp > TEMP_HIGH_THRESHOLD) {
        textStatus.setText(R.string.cpu_temperature_is_high);
      } else {
        textStatus.setText(R.string.cpu_temperature_is_fine);
      }
    }
  }


  /**
   * First scrolls the snow container to its bottom. After 100 ms it shows the snow image and
   * starts the fall animation it was given.
   */
  class SnowAnimationRunnable implements Runnable {
    final TranslateAnimation animation;

    SnowAnimationRunnable(TranslateAnimation animation) {
      this.animation = animation;
    }

    @Override
    public void run() {
      try {
        // An exception here is printed and swallowed, so a failure only skips the snow.
        snowContainer.fullScroll(View.FOCUS_DOWN);
        snowContainer.postDelayed(new Runnable() {
          @Override
          public void run() {
            fallSnow.setVisibility(View.VISIBLE);
            fallSnow.startAnimation(animation);
          }
        }, 100);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * The native ad stays hidden until showAdLayout, even if it loads earlier.
   */
  private void loadNativeAd(View view) {
    nativeAdLayout.setVisibility(View.GONE);
    // An even millisecond clock requests an app-install ad; an odd one requests a content ad.
    boolean appInstallFormat = (System.currentTimeMillis() % 2) == 0;

    AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.ad_native_advanced_id));
    final LayoutInflater inflaterAd = LayoutInflater.from(getContext());

    if (appInstallFormat) {
      builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
        @Override
        public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
          // The load callback may come after onDestroyView has cleared the field; in that case the
          // ad is dropped.
          if (nativeAdLayout != null) {
            // Inflated without a parent and then added, replacing any ad view that was already
            // there.
            NativeAppInstallAdView adView = (NativeAppInstallAdView) inflaterAd.inflate(R.layout.ad_app_install, null);
            populateAppInstallAd(appInstallAd, adView);
            nativeAdLayout.removeAllViews();
            nativeAdLayout.addView(adView);
          }
        }
      });
    } else {
      builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
        @Override
        public void onContentAdLoaded(NativeContentAd contentAd) {
          if (nativeAdLayout != null) {
            NativeContentAdView adView = (NativeContentAdView) inflaterAd.inflate(R.layout.ad_content, null);
            populateContentAd(contentAd, adView);
            nativeAdLayout.removeAllViews();
            nativeAdLayout.addView(adView);
          }
        }
      });
    }

    // Any video in the native ad starts muted.
    VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

    NativeAdOptions adOptions = new NativeAdOptions.Builder()
        .setVideoOptions(videoOptions).build();

    builder.withNativeAdOptions(adOptions);

    // A failed load is ignored, and the placeholder stays empty.
    AdLoader adLoader = builder.withAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(int errorCode) {

      }
    }).build();

    adLoader.loadAd(new AdRequest.Builder().build());
  }

  private void populateContentAd(NativeContentAd nativeContentAd,
                                 NativeContentAdView adView) {
    // Each asset view is registered with the ad view before text is filled in, so the ad library
    // can track clicks and impressions on it.
    adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
    adView.setImageView(adView.findViewById(R.id.contentad_image));
    adView.setBodyView(adView.findViewById(R.id.contentad_body));
    adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
    adView.setLogoView(adView.findViewById(R.id.contentad_logo));
    adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

    ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
    ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
    ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
    ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

    List<NativeAd.Image> images = nativeContentAd.getImages();
    // Only the first image is shown; with no images the image view keeps its layout content.
    if (images.size() > 0) {
      ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
    }

    NativeAd.Image logoImage = nativeContentAd.getLogo();

    // A missing logo is hidden with INVISIBLE, which keeps its space in the layout.
    if (logoImage == null) {
      adView.getLogoView().setVisibility(View.INVISIBLE);
    } else {
      ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
      adView.getLogoView().setVisibility(View.VISIBLE);
    }

    // Attaching the ad comes last, after every asset view is registered and filled.
    adView.setNativeAd(nativeContentAd);
  }

  /**
   * Populates a {@link NativeAppInstallAdView} object with data from a given
   * {@link NativeAppInstallAd}.
   *
   * @param nativeAppInstallAd the object containing the ad's assets
   * @param adView             the view to be populated
   */
  private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd,
                                    NativeAppInstallAdView adView) {
    // The callback only calls super in onVideoEnd, so video events have no effect here.
    VideoController videoController = nativeAppInstallAd.getVideoController();

    videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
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

    ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
    ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
    ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
    ((ImageView) adView.getIconView()).setImageDrawable(
        nativeAppInstallAd.getIcon().getDrawable());

    // Price, store and star rating are optional. Each one is hidden but keeps its space when the
    // ad has no value for it.
    if (nativeAppInstallAd.getPrice() == null) {
      adView.getPriceView().setVisibility(View.INVISIBLE);
    } else {
      adView.getPriceView().setVisibility(View.VISIBLE);
      ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
    }

    if (nativeAppInstallAd.getStore() == null) {
      adView.getStoreView().setVisibility(View.INVISIBLE);
    } else {
      adView.getStoreView().setVisibility(View.VISIBLE);
      ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
    }

    if (nativeAppInstallAd.getStarRating() == null) {
      adView.getStarRatingView().setVisibility(View.INVISIBLE);
    } else {
      ((RatingBar) adView.getStarRatingView())
          .setRating(nativeAppInstallAd.getStarRating().floatValue());
      adView.getStarRatingView().setVisibility(View.VISIBLE);
    }

    // Assign native ad object to the native view.
    adView.setNativeAd(nativeAppInstallAd);
  }

  @Override
  public void onDestroyView() {
    // Clearing this field makes any ad callback that arrives later skip adding its view.
    nativeAdLayout = null;
    super.onDestroyView();
  }

  @Override
  public void goBack() {
    // The status bar color may have been changed to the accent color by the result stage, so it is
    // restored before leaving.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
    }
    super.goBack();
  }
}
