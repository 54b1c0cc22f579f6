/*
 * Shows one native ad inside a placeholder frame of the fragment's layout. When the views are set
 * up, an AdLoader is built for the ad unit named in resources and asked to load either an app
 * install ad or a content ad. The loaded callback inflates the matching ad layout, fills it with
 * the ad's assets and swaps it into the placeholder. The load finishes asynchronously, and
 * onDestroyView sets the placeholder field to null, so each callback checks that field and drops a
 * result that arrives after the view is gone.
 */
package com.dallavan.cleanmaster.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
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

public class AdsTabFragment extends BaseFragment {
    /**
     * Filled by AdsTabFragment_ViewBinding and null once the view is destroyed.
     */
    @BindView(R.id.fl_adplaceholder)
    FrameLayout nativeAdLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ads_tab;
    }

    @Override
    protected void initViews(View view) {
        loadNativeAd(view);
    }

    private void loadNativeAd(View view) {
        // Pick an app install ad or a content ad at random
        boolean useInstallAd = System.currentTimeMillis() % 2 == 0;
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.ad_native_advanced_id));
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Only one loaded listener is registered, so each request asks for just one of the two
        // formats. Even millisecond counts choose the app install format and odd ones the content
        // format.
        if (useInstallAd) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAd) {
                    if (AdsTabFragment.this.nativeAdLayout != null) {
                        // The ad layout is inflated without a parent, and removeAllViews keeps at
                        // most one ad in the frame.
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(R.layout.ad_app_install, null);
                        AdsTabFragment.this.populateInstallAd(nativeAd, adView);
                        AdsTabFragment.this.nativeAdLayout.removeAllViews();
                        AdsTabFragment.this.nativeAdLayout.addView(adView);
                        AdsTabFragment.this.onAdLoaded();
                    }
                }
            });
        } else {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    if (AdsTabFragment.this.nativeAdLayout != null) {
                        NativeContentAdView adView = (NativeContentAdView) inflater.inflate(R.layout.ad_content, null);
                        AdsTabFragment.this.populateContentAd(nativeContentAd, adView);
                        AdsTabFragment.this.nativeAdLayout.removeAllViews();
                        AdsTabFragment.this.nativeAdLayout.addView(adView);
                        AdsTabFragment.this.onAdLoaded();
                    }
                }
            });
        }
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load leaves the placeholder empty
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    private void onAdLoaded() {

    }

    /**
     * Registers each asset view with the ad view, then copies the ad's texts and images into them.
     * setNativeAd comes last, once every view is registered and filled. Only the first of the ad's
     * images is shown, and an empty list leaves the image view as it was inflated.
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
            // INVISIBLE rather than GONE keeps the logo's space in the layout.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(contentAd);
    }

    /**
     * Follows the same pattern for app install ads, which also carry an icon, price, store, star
     * rating and media view. Each optional price, store or rating that is null hides its view but
     * keeps its space.
     */
    private void  populateInstallAd(NativeAppInstallAd installAd, NativeAppInstallAdView adView) {
        installAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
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
        ((TextView) adView.getHeadlineView()).setText(installAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(installAd.getBody());
        ((Button) adView.getCallToActionView()).setText(installAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(installAd.getIcon().getDrawable());
        if (installAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(installAd.getPrice());
        }
        if (installAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(installAd.getStore());
        }
        if (installAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(installAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(installAd);
    }

    @Override
    public void onDestroyView() {
        // Nulling the field before calling super lets the load callbacks see that the view is
        // gone.
        this.nativeAdLayout = null;
        super.onDestroyView();
    }
}
