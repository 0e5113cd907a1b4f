/*
 * Places one ad at a time in the shared R.id.adLayout container and loads interstitials, picking
 * the Facebook or Google SDK from values stored through AppUtils. loadNativeAd, loadNativeBannerAd
 * and loadBannerAd read a mode, pick a network and retry at most once after a failure; native
 * falls back to native banner, and native banner to banner. Interstitials are preloaded through
 * scheduleCheckProcessAd; a Facebook one may then show itself after a random delay, while
 * processDirectAd shows whatever is loaded and hands the caller's AdCloseListener to the close
 * callback. setActivity must be called first, and onDestroy cancels pending Handler tasks and
 * releases the ads.
 */
package com.zenvodor.truthordare.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.hd.fashion.truth.or.dare.state.AdStateHolder;
import com.hd.fashion.truth.or.dare.config.AdUnitIds;
import com.hd.fashion.truth.or.dare.utils.AdCloseListener;
import com.hd.fashion.truth.or.dare.utils.AdSettings2;
import com.hd.fashion.truth.or.dare.utils.AdTestDevices;
import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.hd.fashion.truth.or.dare.utils.Logger;
import com.truth.or.dare.questions.spin.the.bottle.R;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.Random;

/**
 * Ad objects, the container and the timers are instance fields, so each activity instance owns its
 * own; every placement writes into the same container field, so a newer load replaces whatever an
 * older one put there.
 */
public class LocalBaseActivity extends AppCompatActivity {

    /**
     * Weak, so this object does not keep the referenced activity alive; get() returns null once it
     * is collected, and activityRef itself is null until setActivity runs, so getActivity throws
     * NullPointerException before then.
     */
    private WeakReference<AppCompatActivity> activityRef;

    private String logTag = "LocalBaseActivity";
    public AdStateHolder adState = new AdStateHolder();

    /**
     * One field per placement and network. A loader overwrites its field with a new object, a
     * failure callback destroys it and sets it null, and onDestroy destroys whatever remains; the
     * three Google views are also paused and resumed with the activity.
     */
    private AdView facebookBannerAd;
    private com.google.android.gms.ads.AdView googleBannerAd;
    private NativeBannerAd facebookNativeBannerAd;
    private com.google.android.gms.ads.AdView googleNativeBannerAd;
    private NativeAd facebookNativeAd;
    private com.google.android.gms.ads.AdView googleNativeAd;

    /**
     * Looked up as R.id.adLayout by whichever loader or hide method runs first, then reused;
     * because banner, native banner and native ads all write here, they replace one another
     * instead of stacking.
     */
    private LinearLayout adContainer;
    /**
     * Created on the first toggleProgressDialog(true) and kept for reuse; hiding it does not
     * discard it.
     */
    private ProgressDialog progressDialog;

    /**
     * At most one interstitial per network is held: loadFacebookInterstitialAd destroys the
     * previous Facebook one before creating another, and loadGoogleInterstitialAd keeps an
     * existing Google one while it is loaded or loading.
     */
    private InterstitialAd facebookInterstitialAd;
    private com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    /**
     * Set only when processDirectAd shows an interstitial, then taken and cleared by the Facebook
     * dismiss or Google close callback, so a stored listener runs at most once.
     */
    private AdCloseListener closeListener;

    public AppCompatActivity getActivity() {
        return activityRef.get();
    }

    /**
     * Besides storing the reference, logs a content-view event naming the referenced activity's
     * class, so each call records one view.
     */
    public void setActivity(AppCompatActivity activity) {
        activityRef = new WeakReference<>(activity);
        logCurrentActivityView();
    }

    /**
     * Chooses the banner network from "banner_add_data": 1 prefers Google, 2 prefers Facebook, 3
     * uses only Facebook, 4 only Google. With no network, or no usable unit id for the mode, the
     * container is hidden; in the no-id and unknown-mode cases 0 is stored, so later calls land in
     * the final else and hide again until the stored value changes.
     */
    public void loadBannerAd() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            Logger.debug(logTag, "Banner loadBannerAd banner_add_data:" + AppUtils.loadInt(getActivity(), "banner_add_data", 1));
            if (AppUtils.loadInt(getActivity(), "banner_add_data", 1) == 1) {

                // With both unit ids present the network can alternate by counter; with only one
                // id, that network is used whatever the mode prefers.
                if (new AdUnitIds().getGoogleBannerUnitId(getActivity()).length() != 0 && new AdUnitIds().getFacebookBannerUnitId(getActivity()).length() != 0) {

                    // Counter alternation applies only when "check_previous_load_banner_add_data"
                    // is true, and it defaults to false; otherwise the preferred network, Google
                    // in this mode, is tried first.
                    if (AppUtils.loadBoolean(getActivity(), "check_previous_load_banner_add_data", false)) {

                        int banner_ad_loading_generate_count = AppUtils.loadInt(getActivity(), "banner_ad_loading_generate_count", 1);
                        int banner_ad_percentage = AppUtils.loadInt(getActivity(), "banner_ad_percentage", 2);

                        Logger.debug(logTag, "Banner loadBannerAdd::banner_ad_loading_generate_count>>" + banner_ad_loading_generate_count);
                        Logger.debug(logTag, "Banner loadBannerAdd::banner_ad_percentage>>" + banner_ad_percentage);

                        // Example with the default percentage 2: counts 2 and 4 leave remainder 0
                        // and pick Facebook, counts 1 and 3 pick Google, so the two alternate.
                        // With percentage 3 Facebook gets every third count. The default count 1
                        // picks Google.
                        if (banner_ad_loading_generate_count % banner_ad_percentage == 0) {
                            loadFacebookBannerAd(false);
                        } else {
                            loadGoogleBannerAd(false);
                        }

                    } else {
                        // Without alternation mode 1 starts with Google; a Google failure then
                        // switches to Facebook once through the retry path.
                        loadGoogleBannerAd(false);
                    }

                } else if (new AdUnitIds().getGoogleBannerUnitId(getActivity()).length() != 0) {
                    // Only the Google id is set, so Google is used regardless of the alternation
                    // flag; the next branch covers the Facebook-only case.
                    loadGoogleBannerAd(false);
                } else if (new AdUnitIds().getFacebookBannerUnitId(getActivity()).length() != 0) {
                    loadFacebookBannerAd(false);
                } else {
                    // 0 matches none of the four modes, so every later call takes the final else
                    // branch and hides the container.
                    AppUtils.saveInt(getActivity(), "banner_add_data", 0);
                    hideBannerAd();
                }

            } else if (AppUtils.loadInt(getActivity(), "banner_add_data", 1) == 2) {

                // Mirror of mode 1 with the networks swapped: remainder 0 picks Google, any other
                // remainder Facebook, and without alternation Facebook is tried first.
                if (new AdUnitIds().getGoogleBannerUnitId(getActivity()).length() != 0 && new AdUnitIds().getFacebookBannerUnitId(getActivity()).length() != 0) {

                    if (AppUtils.loadBoolean(getActivity(), "check_previous_load_banner_add_data", false)) {

                        int banner_ad_loading_generate_count = AppUtils.loadInt(getActivity(), "banner_ad_loading_generate_count", 1);
                        int banner_ad_percentage = AppUtils.loadInt(getActivity(), "banner_ad_percentage", 2);

                        Logger.debug(logTag, "Banner loadBannerAdd::banner_ad_loading_generate_count>>" + banner_ad_loading_generate_count);
                        Logger.debug(logTag, "Banner loadBannerAdd::banner_ad_percentage>>" + banner_ad_percentage);

                        if (banner_ad_loading_generate_count % banner_ad_percentage == 0) {
                            loadGoogleBannerAd(false);
                        } else {
                            loadFacebookBannerAd(false);
                        }

                    } else {
                        loadFacebookBannerAd(false);
                    }
                } else if (new AdUnitIds().getFacebookBannerUnitId(getActivity()).length() != 0) {
                    loadFacebookBannerAd(false);
                } else if (new AdUnitIds().getGoogleBannerUnitId(getActivity()).length() != 0) {
                    loadGoogleBannerAd(false);
                } else {
                    AppUtils.saveInt(getActivity(), "banner_add_data", 0);
                    hideBannerAd();
                }

            } else if (AppUtils.loadInt(getActivity(), "banner_add_data", 1) == 3) {

                // Modes 3 and 4 use a single network; when its id is empty, 0 is stored and the
                // banner hidden, with no attempt on the other network.
                if (new AdUnitIds().getFacebookBannerUnitId(getActivity()).length() != 0) {
                    loadFacebookBannerAd(false);
                } else {
                    AppUtils.saveInt(getActivity(), "banner_add_data", 0);
                    hideBannerAd();
                }

            } else if (AppUtils.loadInt(getActivity(), "banner_add_data", 1) == 4) {

                if (new AdUnitIds().getGoogleBannerUnitId(getActivity()).length() != 0) {
                    loadGoogleBannerAd(false);
                } else {
                    AppUtils.saveInt(getActivity(), "banner_add_data", 0);
                    hideBannerAd();
                }
            } else {
                AppUtils.saveInt(getActivity(), "banner_add_data", 0);
                hideBannerAd();
            }
        } else {
            // Offline: nothing is requested and the container is emptied and collapsed.
            hideBannerAd();
        }
    }

    /**
     * Empties the shared container, clears its tag and collapses it; when the field is still null
     * it first looks up R.id.adLayout, so the layout set as content must contain that id.
     */
    public void hideBannerAd() {
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setTag(null);
            // GONE rather than INVISIBLE, so the empty container takes no space in the layout.
            if (adContainer.getVisibility() == View.VISIBLE) {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            adContainer = findViewById(R.id.adLayout);
            adContainer.removeAllViews();
            adContainer.setTag(null);
            if (adContainer.getVisibility() == View.VISIBLE) {
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a Facebook banner, attaches it to the container at once and starts the load, so the
     * view is in place before loading finishes. isRetry marks the second attempt: a failure then
     * only hides the banner, which limits the chain to two requests.
     */
    private void loadFacebookBannerAd(final boolean isRetry) {

        Logger.debug(logTag, "Banner loadFacebookBannerAdd::isRetry>>" + isRetry);

        if (adContainer == null) {
            adContainer = findViewById(R.id.adLayout);
            try {
                // Software rendering is set only when the API level is exactly LOLLIPOP or the
                // lower-cased model name contains "nexus"; an exception here is logged and loading
                // continues.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.MODEL.toLowerCase().contains("nexus")) {
                    adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }

        if (adContainer != null) {
            adContainer.setTag(null);
            // Minimum height 52 dp is a 50 dp banner plus 1 dp padding above and below; at density
            // 2.0 that is 104 px and each 1 dp padding is 2 px.
            adContainer.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics()));
            int paddingBorder = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            adContainer.setBackgroundResource(R.drawable.add_border_color);
            adContainer.setPadding(paddingBorder, paddingBorder, paddingBorder, paddingBorder);
        }

        // R.bool.is_tablet selects the 90 dp banner height on tablets and 50 dp otherwise; the 52
        // dp minimum height set above is the same for both.
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);

        facebookBannerAd = new AdView(getActivity(), new AdUnitIds().getFacebookBannerUnitId(getActivity()), isTablet ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
        facebookBannerAd.setAdListener(new AdListener() {
            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.debug(logTag, "Banner loadFacebookBannerAdd:onLoggingImpression");
                logAdAction("Facebook", "Banner Impression");
            }

            // Releases the failed banner, empties the container and counts the error, then makes
            // at most one follow-up request depending on isRetry and the mode.
            @Override
            public void onError(Ad ad, AdError adError) {
                try {
                    Logger.debug(logTag, "Banner loadFacebookBannerAdd AdError :" + adError.getErrorMessage());
                    Logger.debug(logTag, "Banner loadFacebookBannerAdd AdError :" + adError.getErrorCode());

                    logAdAction("Banner", adError.getErrorMessage());
                    logAdAction("Facebook", "Banner Failed To ReceiveAd");

                    if (facebookBannerAd != null) {
                        facebookBannerAd.destroy();
                        facebookBannerAd = null;
                    }

                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }

                    Logger.debug(logTag, "Banner loadFacebookBannerAdd::onError>>" + isRetry);
                    AdSettings2.incrementFacebookBannerError(getActivity());
                    if (!isRetry) {

                        // Modes 1 and 2 switch to Google for the single retry; any other mode
                        // retries Facebook itself. If Google has no unit id, its error counter is
                        // advanced as well and the banner hidden with no further request.
                        if (AppUtils.loadInt(getActivity(), "banner_add_data", 1) == 1 || AppUtils.loadInt(getActivity(), "banner_add_data", 1) == 2) {

                            if (new AdUnitIds().getGoogleBannerUnitId(getActivity()).length() != 0) {
                                loadGoogleBannerAd(true);
                            } else {
                                AdSettings2.incrementGoogleBannerError(getActivity());
                                hideBannerAd();
                            }

                        } else {
                            logAdAction("Facebook", "Banner Add Retry");
                            loadFacebookBannerAd(true);
                        }

                    } else {
                        // Second failure in the chain: give up and hide the container.
                        hideBannerAd();
                    }
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.debug(logTag, "Banner loadFacebookBannerAdd:onAdLoaded");
                // The banner loading counter is advanced only here and in the Google banner
                // onAdLoaded, that is only after a banner actually loads.
                AdSettings2.incrementBannerLoadingCount(getActivity());
                logAdAction("Facebook", "Banner Add Displayed");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.debug(logTag, "Banner loadFacebookBannerAdd:onAdClicked");
                logAdAction("Facebook", "Banner Add Clicked");
            }
        });

        facebookBannerAd.loadAd();

        // Attached right after loadAd, replacing any earlier view, and the container is made
        // visible even though the load may still fail; onError then empties it again.
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(facebookBannerAd);
            if (adContainer.getVisibility() == View.GONE) {
                adContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Google counterpart of loadFacebookBannerAd with the same container preparation,
     * switch-or-retry rule and give-up on the second failure. The first attempt asks for
     * SMART_BANNER and the retry for the fixed 320x50 BANNER size.
     */
    private void loadGoogleBannerAd(final boolean isRetry) {
        Logger.debug(logTag, "Banner loadGoogleBannerAdd:" + isRetry);
        if (adContainer == null) {
            adContainer = findViewById(R.id.adLayout);
            try {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.MODEL.toLowerCase().contains("nexus")) {
                    adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }

        if (adContainer != null) {
            adContainer.setTag(null);
            adContainer.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics()));
            int paddingBorder = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

            // Google ads get the border drawable only while "set_google_add_border_padding" is
            // true, its default; otherwise the background is transparent. Side padding is 0 here,
            // unlike the Facebook loaders, which pad all four sides.
            if (AppUtils.loadBoolean(getActivity(), "set_google_add_border_padding", true)) {
                adContainer.setBackgroundResource(R.drawable.add_border_color);
            } else {
                adContainer.setBackgroundColor(Color.TRANSPARENT);
            }

            adContainer.setPadding(0, paddingBorder, 0, paddingBorder);
        }

        // MobileAds.initialize runs on each Google banner load whose AdMob app id is non-empty;
        // with an empty id the load goes ahead without it.
        if (new AdUnitIds().getAdMobAppId(getActivity()).length() != 0) {
            MobileAds.initialize(getActivity(), new AdUnitIds().getAdMobAppId(getActivity()));
        }

        googleBannerAd = new com.google.android.gms.ads.AdView(getActivity());
        googleBannerAd.setAdUnitId(new AdUnitIds().getGoogleBannerUnitId(getActivity()));

        if (isRetry) {
            googleBannerAd.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        } else {
            googleBannerAd.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        }

        googleBannerAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            // i is the SDK error code and is logged as the action text; then the view is destroyed
            // and the fallback mirrors the Facebook banner: modes 1 and 2 switch to Facebook once,
            // other modes retry Google, and a retry failure hides the banner.
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                try {
                    Logger.debug(logTag, "Banner loadGoogleBannerAdd AdError:" + i);

                    logAdAction("Banner", "" + i);
                    logAdAction("Admob", "Banner Failed To ReceiveAd");

                    if (googleBannerAd != null) {
                        googleBannerAd.destroy();
                        googleBannerAd = null;
                    }

                    if (adContainer != null) {
                        adContainer.removeAllViews();
                        adContainer.setTag(null);

                    }

                    Logger.debug(logTag, "Banner loadGoogleBannerAdd:onAdFailedToLoad>>" + isRetry);
                    AdSettings2.incrementGoogleBannerError(getActivity());
                    if (!isRetry) {

                        if (AppUtils.loadInt(getActivity(), "banner_add_data", 1) == 1 || AppUtils.loadInt(getActivity(), "banner_add_data", 1) == 2) {

                            if (new AdUnitIds().getFacebookBannerUnitId(getActivity()).length() != 0) {
                                loadFacebookBannerAd(true);
                            } else {
                                // No Facebook id: both networks are counted as failed and the
                                // banner is hidden.
                                AdSettings2.incrementFacebookBannerError(getActivity());
                                hideBannerAd();
                            }

                        } else {
                            logAdAction("Admob", "Banner Add Retry");
                            loadGoogleBannerAd(true);
                        }

                    } else {
                        hideBannerAd();
                    }
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                Logger.debug(logTag, "Banner loadGoogleBannerAdd:onAdLoaded");
                AdSettings2.incrementBannerLoadingCount(getActivity());
                logAdAction("Admob", "Banner Add Displayed");

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                Logger.debug(logTag, "Banner loadGoogleBannerAdd:onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

                Logger.debug(logTag, "Banner loadGoogleBannerAdd:onAdLeftApplication");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();

                Logger.debug(logTag, "Banner loadGoogleBannerAdd:onAdImpression");

                logAdAction("Admob", "Banner Impression");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                Logger.debug(logTag, "Banner loadGoogleBannerAdd:onAdClosed");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();

                Logger.debug(logTag, "Banner loadGoogleBannerAdd:onAdClicked");

                logAdAction("Admob", "Banner Add Clicked");
            }


        });

        // Each of the four Google loads in this class builds its request through buildAdRequest,
        // so they share the same extras and test devices.
        googleBannerAd.loadAd(buildAdRequest());

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(googleBannerAd);
            if (adContainer.getVisibility() == View.GONE) {
                adContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same mode table as loadBannerAd, keyed on "native_banner_add_data", but each dead end falls
     * back to loadBannerAd instead of hiding; only the offline case hides. Storing 0 sends later
     * calls straight to the banner.
     */
    public void loadNativeBannerAd() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            Logger.debug(logTag, "NativeBanner loadNativeBannerAd native_banner_add_data:" + AppUtils.loadInt(getActivity(), "native_banner_add_data", 1));
            if (AppUtils.loadInt(getActivity(), "native_banner_add_data", 1) == 1) {

                if (new AdUnitIds().getGoogleNativeBannerUnitId(getActivity()).length() != 0 && new AdUnitIds().getFacebookNativeBannerUnitId(getActivity()).length() != 0) {

                    // The alternation flag defaults to false, as for the banner; the default
                    // percentage 2 splits networks between odd and even counts.
                    if (AppUtils.loadBoolean(getActivity(), "check_previous_load_native_banner_add_data", false)) {

                        int native_banner_ad_loading_generate_count = AppUtils.loadInt(getActivity(), "native_banner_ad_loading_generate_count", 1);
                        int native_banner_ad_percentage = AppUtils.loadInt(getActivity(), "native_banner_ad_percentage", 2);

                        Logger.debug(logTag, "NativeBanner loadNativeBannerAdd::native_banner_ad_loading_generate_count>>" + native_banner_ad_loading_generate_count);
                        Logger.debug(logTag, "NativeBanner loadNativeBannerAdd::native_banner_ad_percentage>>" + native_banner_ad_percentage);

                        // Example: count 5 with percentage 2 leaves remainder 1, so Google loads;
                        // count 6 leaves 0, so Facebook loads.
                        if (native_banner_ad_loading_generate_count % native_banner_ad_percentage == 0) {
                            loadFacebookNativeBannerAd(false);
                        } else {
                            loadGoogleNativeBannerAd(false);
                        }

                    } else {
                        loadGoogleNativeBannerAd(false);
                    }

                } else if (new AdUnitIds().getGoogleNativeBannerUnitId(getActivity()).length() != 0) {
                    loadGoogleNativeBannerAd(false);
                } else if (new AdUnitIds().getFacebookNativeBannerUnitId(getActivity()).length() != 0) {
                    loadFacebookNativeBannerAd(false);
                } else {
                    // No native banner id for either network: 0 is stored, so later calls go
                    // directly to loadBannerAd.
                    AppUtils.saveInt(getActivity(), "native_banner_add_data", 0);
                    loadBannerAd();
                }

            } else if (AppUtils.loadInt(getActivity(), "native_banner_add_data", 1) == 2) {

                if (new AdUnitIds().getGoogleNativeBannerUnitId(getActivity()).length() != 0 && new AdUnitIds().getFacebookNativeBannerUnitId(getActivity()).length() != 0) {

                    if (AppUtils.loadBoolean(getActivity(), "check_previous_load_native_banner_add_data", false)) {

                        int native_banner_ad_loading_generate_count = AppUtils.loadInt(getActivity(), "native_banner_ad_loading_generate_count", 1);
                        int native_banner_ad_percentage = AppUtils.loadInt(getActivity(), "native_banner_ad_percentage", 2);

                        Logger.debug(logTag, "NativeBanner loadNativeBannerAdd::native_banner_ad_loading_generate_count>>" + native_banner_ad_loading_generate_count);
                        Logger.debug(logTag, "NativeBanner loadNativeBannerAdd::native_banner_ad_percentage>>" + native_banner_ad_percentage);

                        if (native_banner_ad_loading_generate_count % native_banner_ad_percentage == 0) {
                            loadGoogleNativeBannerAd(false);
                        } else {
                            loadFacebookNativeBannerAd(false);
                        }

                    } else {
                        loadFacebookNativeBannerAd(false);
                    }
                } else if (new AdUnitIds().getFacebookNativeBannerUnitId(getActivity()).length() != 0) {
                    loadFacebookNativeBannerAd(false);
                } else if (new AdUnitIds().getGoogleNativeBannerUnitId(getActivity()).length() != 0) {
                    loadGoogleNativeBannerAd(false);
                } else {
                    AppUtils.saveInt(getActivity(), "native_banner_add_data", 0);
                    loadBannerAd();
                }

            } else if (AppUtils.loadInt(getActivity(), "native_banner_add_data", 1) == 3) {

                if (new AdUnitIds().getFacebookNativeBannerUnitId(getActivity()).length() != 0) {
                    loadFacebookNativeBannerAd(false);
                } else {
                    AppUtils.saveInt(getActivity(), "native_banner_add_data", 0);
                    loadBannerAd();
                }

            } else if (AppUtils.loadInt(getActivity(), "native_banner_add_data", 1) == 4) {

                if (new AdUnitIds().getGoogleNativeBannerUnitId(getActivity()).length() != 0) {
                    loadGoogleNativeBannerAd(false);
                } else {
                    AppUtils.saveInt(getActivity(), "native_banner_add_data", 0);
                    loadBannerAd();
                }
            } else {
                AppUtils.saveInt(getActivity(), "native_banner_add_data", 0);
                loadBannerAd();
            }
        } else {
            // Offline hides the container; loadBannerAd is not tried, since offline it would only
            // hide as well.
            hideNativeBannerAd();
        }
    }

    /**
     * Same steps as hideBannerAd on the same container, so hiding either placement clears whatever
     * is shown there.
     */
    public void hideNativeBannerAd() {
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setTag(null);
            if (adContainer.getVisibility() == View.VISIBLE) {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            adContainer = findViewById(R.id.adLayout);
            adContainer.removeAllViews();
            adContainer.setTag(null);
            if (adContainer.getVisibility() == View.VISIBLE) {
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike the Facebook banner, nothing is attached before the load: the container keeps its
     * earlier content until onAdLoaded renders the ad and replaces it. Failures end in
     * loadBannerAd rather than hiding.
     */
    private void loadFacebookNativeBannerAd(final boolean isRetry) {

        Logger.debug(logTag, "NativeBanner loadFacebookNativeBannerAdd::isRetry>>" + isRetry);

        if (adContainer == null) {
            adContainer = findViewById(R.id.adLayout);
            try {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.MODEL.toLowerCase().contains("nexus")) {
                    adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }

        if (adContainer != null) {
            adContainer.setTag(null);
            // 102 dp fits the 100 dp rendered height of HEIGHT_100 plus 1 dp padding above and
            // below.
            adContainer.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 102, getResources().getDisplayMetrics()));
            int paddingBorder = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            adContainer.setBackgroundResource(R.drawable.add_border_color);
            adContainer.setPadding(paddingBorder, paddingBorder, paddingBorder, paddingBorder);
        }

        facebookNativeBannerAd = new NativeBannerAd(getActivity(), new AdUnitIds().getFacebookNativeBannerUnitId(getActivity()));
        facebookNativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Logger.debug(logTag, "NativeBanner loadFacebookNativeBannerAdd : onMediaDownloaded");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                try {
                    Logger.debug(logTag, "NativeBanner loadFacebookNativeBannerAdd AdError :" + adError.getErrorMessage());
                    Logger.debug(logTag, "NativeBanner loadFacebookNativeBannerAdd AdError :" + adError.getErrorCode());

                    logAdAction("Native Banner", adError.getErrorMessage());
                    logAdAction("Facebook", "Native Banner Failed To ReceiveAd");

                    if (facebookNativeBannerAd != null) {
                        // unregisterView before destroy detaches any view the ad was registered
                        // with.
                        facebookNativeBannerAd.unregisterView();
                        facebookNativeBannerAd.destroy();
                        facebookNativeBannerAd = null;
                    }

                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }

                    Logger.debug(logTag, "NativeBanner loadFacebookNativeBannerAdd:onAdFailedToLoad>>" + isRetry);

                    AdSettings2.incrementFacebookNativeBannerError(getActivity());
                    if (!isRetry) {

                        // Modes 1 and 2 switch to Google once; other modes retry Facebook. Without
                        // a Google id, or after a retry fails, the standard banner is tried
                        // instead, and it can load or hide on its own rules.
                        if (AppUtils.loadInt(getActivity(), "native_banner_add_data", 1) == 1 || AppUtils.loadInt(getActivity(), "native_banner_add_data", 1) == 2) {

                            if (new AdUnitIds().getGoogleNativeBannerUnitId(getActivity()).length() != 0) {
                                loadGoogleNativeBannerAd(true);
                            } else {
                                AdSettings2.incrementGoogleNativeBannerError(getActivity());
                                loadBannerAd();
                            }

                        } else {
                            logAdAction("Facebook", "Native Banner Add Retry");
                            loadFacebookNativeBannerAd(true);
                        }

                    } else {
                        loadBannerAd();
                    }
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.debug(logTag, "NativeBanner loadFacebookNativeBannerAdd : onAdsLoaded");

                try {

                    logAdAction("Facebook", "Native Banner Add Displayed");
                    AdSettings2.incrementNativeBannerLoadingCount(getActivity());

                    // The field is null after onError or onDestroy, and isAdLoaded checks the ad
                    // is ready; either way the container is left as it was.
                    if (facebookNativeBannerAd == null || !facebookNativeBannerAd.isAdLoaded()) {
                        return;
                    }

                    // Clears any earlier registration before render binds the ad to a new view.
                    facebookNativeBannerAd.unregisterView();

                    adContainer.removeAllViews();

                    // Same style values as the full native ad in loadFacebookNativeAd, so both
                    // placements look alike.
                    NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes();
                    viewAttributes.setBackgroundColor(Color.WHITE);
                    viewAttributes.setTitleTextColor(Color.rgb(78, 86, 101));
                    viewAttributes.setDescriptionTextColor(Color.rgb(78, 86, 101));
                    viewAttributes.setButtonBorderColor(Color.WHITE);
                    viewAttributes.setButtonTextColor(Color.WHITE);
                    viewAttributes.setButtonColor(Color.rgb(64, 128, 255));

                    NativeBannerAdView.Type adViewType = NativeBannerAdView.Type.HEIGHT_100;
                    View adView = NativeBannerAdView.render(getActivity(), facebookNativeBannerAd, adViewType, viewAttributes);
                    // Index 0 puts the rendered ad first; the container was emptied just above, so
                    // it is the only child.
                    adContainer.addView(adView, 0);
                    adContainer.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.debug(logTag, "NativeBanner loadFacebookNativeBannerAdd:onAdClicked");

                logAdAction("Facebook", "Native Banner Add Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.debug(logTag, "NativeBanner loadFacebookNativeBannerAdd:onLoggingImpression");
                logAdAction("Facebook", "Native Banner Impression");
            }
        });

        facebookNativeBannerAd.loadAd();
    }

    /**
     * Serves the native banner slot with a standard LARGE_BANNER (320x100) view, attached at once
     * like the Google banner. On failure it follows the same switch-or-retry rule and finally
     * falls back to loadBannerAd.
     */
    private void loadGoogleNativeBannerAd(final boolean isRetry) {

        Logger.debug(logTag, "NativeBanner loadGoogleNativeBannerAdd:" + isRetry);
        if (adContainer == null) {
            adContainer = findViewById(R.id.adLayout);
            try {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.MODEL.toLowerCase().contains("nexus")) {
                    adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }

        if (adContainer != null) {
            // 102 dp holds the 100 dp LARGE_BANNER height plus 1 dp padding above and below.
            adContainer.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 102, getResources().getDisplayMetrics()));
            int paddingBorder = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            if (AppUtils.loadBoolean(getActivity(), "set_google_add_border_padding", true)) {
                adContainer.setBackgroundResource(R.drawable.add_border_color);
            } else {
                adContainer.setBackgroundColor(Color.TRANSPARENT);
            }
            adContainer.setPadding(0, paddingBorder, 0, paddingBorder);
        }

        if (new AdUnitIds().getAdMobAppId(getActivity()).length() != 0) {
            MobileAds.initialize(getActivity(), new AdUnitIds().getAdMobAppId(getActivity()));
        }

        googleNativeBannerAd = new com.google.android.gms.ads.AdView(getActivity());
        googleNativeBannerAd.setAdUnitId(new AdUnitIds().getGoogleNativeBannerUnitId(getActivity()));
        googleNativeBannerAd.setAdSize(com.google.android.gms.ads.AdSize.LARGE_BANNER);
        googleNativeBannerAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                try {
                    Logger.debug(logTag, "NativeBanner loadGoogleNativeBannerAdd AdError:" + i);

                    logAdAction("Native Banner", "" + i);
                    logAdAction("Admob", "Native Banner Failed To ReceiveAd");

                    if (googleNativeBannerAd != null) {
                        googleNativeBannerAd.destroy();
                        googleNativeBannerAd = null;
                    }

                    if (adContainer != null) {
                        adContainer.removeAllViews();
                        adContainer.setTag(null);

                    }

                    Logger.debug(logTag, "NativeBanner loadGoogleNativeBannerAdd:onAdFailedToLoad>>" + isRetry);

                    AdSettings2.incrementGoogleNativeBannerError(getActivity());
                    if (!isRetry) {

                        // Modes 1 and 2 switch to Facebook once; other modes retry Google. Without
                        // a Facebook id, or after a failed retry, the standard banner takes over.
                        if (AppUtils.loadInt(getActivity(), "native_banner_add_data", 1) == 1 || AppUtils.loadInt(getActivity(), "native_banner_add_data", 1) == 2) {

                            if (new AdUnitIds().getFacebookNativeBannerUnitId(getActivity()).length() != 0) {
                                loadFacebookNativeBannerAd(true);
                            } else {
                                AdSettings2.incrementFacebookNativeBannerError(getActivity());
                                loadBannerAd();
                            }

                        } else {
                            logAdAction("Admob", "Native Banner Add Retry");
                            loadGoogleNativeBannerAd(true);
                        }

                    } else {
                        loadBannerAd();
                    }
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                Logger.debug(logTag, "NativeBanner loadGoogleNativeBannerAdd:onAdLoaded");

                logAdAction("Admob", "Native Banner Add Displayed");
                AdSettings2.incrementNativeBannerLoadingCount(getActivity());
                // Restores visibility if the container was set GONE after the view was attached
                // right after loadAd.
                if (adContainer != null) {

                    if (adContainer.getVisibility() == View.GONE) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                Logger.debug(logTag, "NativeBanner loadGoogleNativeBannerAdd:onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

                Logger.debug(logTag, "NativeBanner loadGoogleNativeBannerAdd:onAdLeftApplication");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();

                Logger.debug(logTag, "NativeBanner loadGoogleNativeBannerAdd:onAdImpression");

                logAdAction("Admob", "Native Banner Impression");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                Logger.debug(logTag, "NativeBanner loadGoogleNativeBannerAdd:onAdClosed");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();

                Logger.debug(logTag, "NativeBanner loadGoogleNativeBannerAdd:onAdClicked");

                logAdAction("Admob", "Native Banner Add Clicked");
            }


        });

        googleNativeBannerAd.loadAd(buildAdRequest());

        // Attached before the load finishes; onAdFailedToLoad empties the container again if the
        // request fails.
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(googleNativeBannerAd);
            if (adContainer.getVisibility() == View.GONE) {
                adContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keyed on "add_data". Modes 1 and 2 pick one network by a fixed order without counter
     * alternation: mode 1 prefers Google, mode 2 Facebook, and
     * "check_previous_load_native_add_data" (default false) reverses that preference. With no id,
     * loadNativeBannerAd takes over; an unknown mode or no network hides without storing anything.
     */
    public void loadNativeAd() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            Logger.debug(logTag, "Native loadNativeAd add_data:" + AppUtils.loadInt(getActivity(), "add_data", 1));
            if (AppUtils.loadInt(getActivity(), "add_data", 1) == 1) {

                if (AppUtils.loadBoolean(getActivity(), "check_previous_load_native_add_data", false)) {

                    if (new AdUnitIds().getFacebookNativeUnitId(getActivity()).length() != 0) {
                        loadFacebookNativeAd(false);
                    } else if (new AdUnitIds().getGoogleNativeUnitId(getActivity()).length() != 0) {
                        loadGoogleNativeAd(false);
                    } else {
                        loadNativeBannerAd();
                    }

                } else {

                    if (new AdUnitIds().getGoogleNativeUnitId(getActivity()).length() != 0) {
                        loadGoogleNativeAd(false);
                    } else if (new AdUnitIds().getFacebookNativeUnitId(getActivity()).length() != 0) {
                        loadFacebookNativeAd(false);
                    } else {
                        loadNativeBannerAd();
                    }
                }
            } else if (AppUtils.loadInt(getActivity(), "add_data", 1) == 2) {

                if (AppUtils.loadBoolean(getActivity(), "check_previous_load_native_add_data", false)) {

                    if (new AdUnitIds().getGoogleNativeUnitId(getActivity()).length() != 0) {
                        loadGoogleNativeAd(false);
                    } else if (new AdUnitIds().getFacebookNativeUnitId(getActivity()).length() != 0) {
                        loadFacebookNativeAd(false);
                    } else {
                        loadNativeBannerAd();
                    }

                } else {

                    if (new AdUnitIds().getFacebookNativeUnitId(getActivity()).length() != 0) {
                        loadFacebookNativeAd(false);
                    } else if (new AdUnitIds().getGoogleNativeUnitId(getActivity()).length() != 0) {
                        loadGoogleNativeAd(false);
                    } else {
                        loadNativeBannerAd();
                    }

                }
            } else if (AppUtils.loadInt(getActivity(), "add_data", 1) == 3) {

                // Mode 3 is Facebook only and mode 4 Google only, each dropping to the native
                // banner when its id is empty.
                if (new AdUnitIds().getFacebookNativeUnitId(getActivity()).length() != 0) {
                    loadFacebookNativeAd(false);
                } else {
                    loadNativeBannerAd();
                }
            } else if (AppUtils.loadInt(getActivity(), "add_data", 1) == 4) {
                if (new AdUnitIds().getGoogleNativeUnitId(getActivity()).length() != 0) {
                    loadGoogleNativeAd(false);
                } else {
                    loadNativeBannerAd();
                }
            } else {
                hideNativeAd();
            }
        } else {
            hideNativeAd();
        }

    }

    /**
     * Same steps as the other hide methods, again on the one shared container.
     */
    public void hideNativeAd() {
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setTag(null);
            if (adContainer.getVisibility() == View.VISIBLE) {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            adContainer = findViewById(R.id.adLayout);
            adContainer.removeAllViews();
            adContainer.setTag(null);
            if (adContainer.getVisibility() == View.VISIBLE) {
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Like loadFacebookNativeBannerAd, nothing is attached until onAdLoaded renders a 300 dp
     * native view. Failure switches to Google once in modes 1 and 2, retries Facebook otherwise,
     * and then moves down to loadNativeBannerAd.
     */
    private void loadFacebookNativeAd(final boolean isRetry) {

        Logger.debug(logTag, "NativeAd loadFacebookNativeAdd::isRetry>>" + isRetry);

        if (adContainer == null) {
            adContainer = findViewById(R.id.adLayout);
            try {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.MODEL.toLowerCase().contains("nexus")) {
                    adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }

        if (adContainer != null) {
            adContainer.setTag(null);
            // 302 dp is the HEIGHT_300 render plus 1 dp padding above and below; at density 3.0
            // that is 906 px.
            adContainer.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 302, getResources().getDisplayMetrics()));
            int paddingBorder = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            adContainer.setBackgroundResource(R.drawable.add_border_color);
            adContainer.setPadding(paddingBorder, paddingBorder, paddingBorder, paddingBorder);
        }

        facebookNativeAd = new NativeAd(getActivity(), new AdUnitIds().getFacebookNativeUnitId(getActivity()));
        facebookNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Logger.debug(logTag, "NativeAd loadFacebookNativeAdd : onMediaDownloaded");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                try {
                    Logger.debug(logTag, "NativeAd loadFacebookNativeAdd onAdError : " + adError.getErrorMessage());
                    Logger.debug(logTag, "NativeAd loadFacebookNativeAdd onAdError : " + adError.getErrorCode());

                    logAdAction("Native", adError.getErrorMessage());
                    logAdAction("Facebook", "Native Failed To ReceiveAd");

                    if (facebookNativeAd != null) {
                        facebookNativeAd.unregisterView();
                        facebookNativeAd.destroy();
                        facebookNativeAd = null;
                    }

                    if (!isRetry) {

                        if (AppUtils.loadInt(getActivity(), "add_data", 1) == 1 || AppUtils.loadInt(getActivity(), "add_data", 1) == 2) {

                            // With a Google id, one switch with isRetry true; without it, and
                            // after a failed retry, the chain moves down to the native banner.
                            if (new AdUnitIds().getGoogleNativeUnitId(getActivity()).length() != 0) {
                                loadGoogleNativeAd(true);
                            } else {
                                loadNativeBannerAd();
                            }

                        } else {
                            logAdAction("Facebook", "Native Add Retry");
                            loadFacebookNativeAd(true);
                        }

                    } else {
                        loadNativeBannerAd();
                    }
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.debug(logTag, "NativeAd loadFacebookNativeAdd : onAdsLoaded");

                try {

                    logAdAction("Facebook", "Native Add Displayed");

                    // Null after onError or onDestroy, or not yet ready: the container keeps its
                    // earlier content.
                    if (facebookNativeAd == null || !facebookNativeAd.isAdLoaded()) {
                        return;
                    }

                    facebookNativeAd.unregisterView();

                    adContainer.removeAllViews();

                    NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes();
                    viewAttributes.setBackgroundColor(Color.WHITE);
                    viewAttributes.setTitleTextColor(Color.rgb(78, 86, 101));
                    viewAttributes.setDescriptionTextColor(Color.rgb(78, 86, 101));
                    viewAttributes.setButtonBorderColor(Color.WHITE);
                    viewAttributes.setButtonTextColor(Color.WHITE);
                    viewAttributes.setButtonColor(Color.rgb(64, 128, 255));

                    // HEIGHT_300 matches the 302 dp minimum height set before the load.
                    NativeAdView.Type adViewType = NativeAdView.Type.HEIGHT_300;
                    View adView = NativeAdView.render(getActivity(), facebookNativeAd, adViewType, viewAttributes);

                    adContainer.addView(adView, 0);
                    adContainer.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.debug(logTag, "NativeAd loadFacebookNativeAdd:onAdClicked");

                logAdAction("Facebook", "Native Add Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.debug(logTag, "NativeAd loadFacebookNativeAdd:onLoggingImpression");
                logAdAction("Facebook", "Native Impression");
            }
        });

        facebookNativeAd.loadAd();
    }

    /**
     * Fills the native slot with a MEDIUM_RECTANGLE (300x250) view that is attached right away,
     * removed again on failure, and followed by the same switch-or-retry chain ending in
     * loadNativeBannerAd.
     */
    private void loadGoogleNativeAd(final boolean isRetry) {

        Logger.debug(logTag, "NativeAd loadGoogleNativeAdd:" + isRetry);
        if (adContainer == null) {
            adContainer = findViewById(R.id.adLayout);
            try {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.MODEL.toLowerCase().contains("nexus")) {
                    adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }

        if (adContainer != null) {
            adContainer.setTag(null);
            // 252 dp is the 250 dp rectangle plus 1 dp padding above and below.
            adContainer.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 252, getResources().getDisplayMetrics()));
            int paddingBorder = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            if (AppUtils.loadBoolean(getActivity(), "set_google_add_border_padding", true)) {
                adContainer.setBackgroundResource(R.drawable.add_border_color);
            } else {
                adContainer.setBackgroundColor(Color.TRANSPARENT);
            }
            adContainer.setPadding(0, paddingBorder, 0, paddingBorder);
        }

        googleNativeAd = new com.google.android.gms.ads.AdView(getActivity());
        googleNativeAd.setAdUnitId(new AdUnitIds().getGoogleNativeUnitId(getActivity()));
        googleNativeAd.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        googleNativeAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                try {
                    Logger.debug(logTag, "NativeAd loadGoogleNativeAdd:onAdFailedToLoad>>" + i);

                    logAdAction("Native", "" + i);
                    logAdAction("Admob", "Native Failed To ReceiveAd");

                    if (googleNativeAd != null) {
                        googleNativeAd.destroy();
                        googleNativeAd = null;
                    }

                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }

                    Logger.debug(logTag, "NativeAd loadGoogleNativeAdd:onAdFailedToLoad>>" + isRetry);
                    if (!isRetry) {

                        // Modes 1 and 2 switch to Facebook once; other modes retry Google. Without
                        // a Facebook id the native banner takes over.
                        if (AppUtils.loadInt(getActivity(), "add_data", 1) == 1 || AppUtils.loadInt(getActivity(), "add_data", 1) == 2) {

                            if (new AdUnitIds().getFacebookNativeUnitId(getActivity()).length() != 0) {
                                loadFacebookNativeAd(true);
                            } else {
                                loadNativeBannerAd();
                            }

                        } else {
                            logAdAction("Admob", "Native Add Retry");
                            loadGoogleNativeAd(true);
                        }

                    } else {
                        // After a failed retry the chain continues with the native banner, which
                        // has its own mode and retries.
                        loadNativeBannerAd();
                    }
                } catch (Exception ex) {
                    Logger.logException(ex);
                }

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                Logger.debug(logTag, "NativeAd loadGoogleNativeAdd:onAdLoaded");

                logAdAction("Admob", "Native Add Displayed");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                Logger.debug(logTag, "NativeAd loadGoogleNativeAdd:onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

                Logger.debug(logTag, "NativeAd loadGoogleNativeAdd:onAdLeftApplication");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();

                Logger.debug(logTag, "NativeAd loadGoogleNativeAdd:onAdImpression");

                logAdAction("Admob", "Native Impression");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                Logger.debug(logTag, "NativeAd loadGoogleNativeAdd:onAdClosed");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();

                Logger.debug(logTag, "NativeAd loadGoogleNativeAdd:onAdClicked");

                logAdAction("Admob", "Native Add Clicked");
            }


        });

        googleNativeAd.loadAd(buildAdRequest());

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(googleNativeAd);
            if (adContainer.getVisibility() == View.GONE) {
                adContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resumes the three Google ad views after the activity itself has resumed; exceptions are
     * logged so resuming still completes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (googleBannerAd != null) {
                googleBannerAd.resume();
            }
            if (googleNativeBannerAd != null) {
                googleNativeBannerAd.resume();
            }
            if (googleNativeAd != null) {
                googleNativeAd.resume();
            }
        } catch (final Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Pauses the Google views before super.onPause, the mirror of the order in onResume.
     */
    @Override
    protected void onPause() {
        try {
            if (googleBannerAd != null) {
                googleBannerAd.pause();
            }
            if (googleNativeBannerAd != null) {
                googleNativeBannerAd.pause();
            }
            if (googleNativeAd != null) {
                googleNativeAd.pause();
            }
        } catch (final Exception ex) {
            Logger.logException(ex);
        }
        super.onPause();
    }

    /**
     * Cancels the delayed preload and delayed display first, since both run later on the Handler
     * and would otherwise touch ads and the activity after destruction; then empties the
     * container, destroys each ad and closes the dialog. Errors are logged so super.onDestroy
     * still runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (processAdScheduled) {
                handler.removeCallbacks(processAdRunnable);
            }
            if (interstitialDelayPending) {
                handler.removeCallbacks(interstitialDelayRunnable);
            }

            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer = null;
            }
            if (facebookBannerAd != null) {
                facebookBannerAd.destroy();
                facebookBannerAd = null;
            }
            if (googleBannerAd != null) {
                googleBannerAd.destroy();
                googleBannerAd = null;
            }
            if (facebookNativeBannerAd != null) {
                facebookNativeBannerAd.destroy();
                facebookNativeBannerAd = null;
            }
            if (googleNativeBannerAd != null) {
                googleNativeBannerAd.destroy();
                googleNativeBannerAd = null;
            }
            if (facebookNativeAd != null) {
                facebookNativeAd.destroy();
                facebookNativeAd = null;
            }
            if (googleNativeAd != null) {
                googleNativeAd.destroy();
                googleNativeAd = null;
            }
            if (facebookInterstitialAd != null) {
                facebookInterstitialAd.destroy();
                facebookInterstitialAd = null;
            }
            if (googleInterstitialAd != null) {
                googleInterstitialAd = null;
            }
            // Closes the dialog so it is not left showing over the destroyed activity.
            toggleProgressDialog(false);
        } catch (final Exception ex) {
            Logger.logException(ex);
        }
        super.onDestroy();

        try {
            Runtime.getRuntime().gc();
        } catch (final Exception ex) {
            Logger.logException(ex);
        }

    }

    /**
     * True while processAdRunnable is posted and has not yet run; scheduleCheckProcessAd,
     * processDirectAd and onDestroy check it before cancelling.
     */
    boolean processAdScheduled = false;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity.
     */
    public Handler handler = new Handler();
    Runnable processAdRunnable = () -> runDelayedCheckProcessAd();

    /**
     * With "facebook_delay_add_with_display" true, its default, the preload runs after a random
     * delay, and a call before it fires replaces the pending run instead of adding a second; with
     * the flag false the preload starts at once.
     */
    public void scheduleCheckProcessAd() {
        if (AppUtils.loadBoolean(getActivity(), "facebook_delay_add_with_display", true)) {

            long min_check_process_ad_interval = AppUtils.loadLong(getActivity(), "min_check_process_ad_interval", 100L);
            long max_check_process_ad_interval = AppUtils.loadLong(getActivity(), "max_check_process_ad_interval", 500L);

            // Example: min 100, max 500 and nextDouble 0.25 give 100 + (long)(400 * 0.25) = 200
            // ms. nextDouble is below 1, so when max exceeds min the delay stays below max.
            long random_number = min_check_process_ad_interval + (long) ((max_check_process_ad_interval - min_check_process_ad_interval) * new Random().nextDouble());

            Logger.debug(logTag, "CheckProcessAd random_number:" + random_number);

            if (processAdScheduled) {
                handler.removeCallbacks(processAdRunnable);
            }

            // Set before posting, so a call arriving before the run knows to cancel it.
            processAdScheduled = true;
            handler.postDelayed(processAdRunnable, random_number);

        } else {
            preloadInterstitialAd();

        }
    }

    private void runDelayedCheckProcessAd() {
        // The flag is cleared before the preload is posted, so a scheduleCheckProcessAd call made
        // meanwhile schedules a fresh run normally.
        processAdScheduled = false;
        // Hops to the referenced activity's UI thread, where the ad objects and the dialog are
        // created.
        getActivity().runOnUiThread(() -> preloadInterstitialAd());
    }

    /**
     * True while interstitialDelayRunnable is posted and has not yet run.
     */
    private boolean interstitialDelayPending = false;
    /**
     * Clears the pending flag first, then shows the loaded Facebook interstitial on the UI thread.
     */
    private Runnable interstitialDelayRunnable = new Runnable() {
        @Override
        public void run() {
            interstitialDelayPending = false;
            getActivity().runOnUiThread(() -> displayInterstitial());
        }

        // Closes the progress dialog first, so it goes away even when nothing is shown; an ad that
        // is missing, not loaded or invalidated is skipped silently.
        private void displayInterstitial() {
            toggleProgressDialog(false);
            if (facebookInterstitialAd == null || !facebookInterstitialAd.isAdLoaded()) {
                return;
            }

            if (facebookInterstitialAd.isAdInvalidated()) {
                return;
            }

            // The same three bookkeeping steps, loading count, reset of the direct counter and the
            // timestamp in "previous_load_add_timemills", precede each of the four show calls in
            // this class.
            logAdAction("Facebook", "Interstitial Add Displayed");
            AdSettings2.incrementInterstitialLoadingCount(getActivity());
            AdSettings2.resetDirectAdCounter(getActivity());

            AppUtils.saveLong(getActivity(), "previous_load_add_timemills", System.currentTimeMillis());

            facebookInterstitialAd.show();
        }
    };

    /**
     * Loads, but does not itself show, an interstitial when the network is up and all four
     * AdSettings2 checks pass. The network is chosen from "interstitial_add_data" with the same modes
     * as the banner: 1 Google first, 2 Facebook first, 3 Facebook only, 4 Google only, anything
     * else stores 0.
     */
    private void preloadInterstitialAd() {

        // The direct-ad counter is advanced on each call before any gate is checked, so calls that
        // load nothing still count.
        Logger.debug(logTag, "Interstitial CheckProcessAd : Call");

        AdSettings2.incrementDirectAdCounter(getActivity());

        Logger.debug(logTag, "Interstitial CheckProcessAd canAdRewardVideoImpressionsInterval : " + AdSettings2.canShowRewardedVideoAd(getActivity()));
        Logger.debug(logTag, "Interstitial CheckProcessAd canAdImpressionsInterval : " + AdSettings2.canShowImpressionAd(getActivity()));
        Logger.debug(logTag, "Interstitial CheckProcessAd canShowDirectAd : " + AdSettings2.canShowDirectAd(getActivity()));
        Logger.debug(logTag, "Interstitial CheckProcessAd canShowDisplayActivityAd : " + AdSettings2.canShowDisplayActivityAd(getActivity()));

        // All five conditions must hold; if any fails, nothing is loaded. processDirectAd later
        // rechecks only canShowRewardedVideoAd.
        if (AppUtils.isNetworkAvailable(getActivity()) && AdSettings2.canShowDisplayActivityAd(getActivity()) && AdSettings2.canShowRewardedVideoAd(getActivity()) && AdSettings2.canShowImpressionAd(getActivity()) && AdSettings2.canShowDirectAd(getActivity())) {

            Logger.debug(logTag, "Interstitial preLoadInterstitialAd interstitial_add_data:" + AppUtils.loadInt(getActivity(), "interstitial_add_data", 1));

            try {

                if (AppUtils.loadInt(getActivity(), "interstitial_add_data", 1) == 1) {

                    if (new AdUnitIds().getGoogleInterstitialUnitId(getActivity()).length() != 0 && new AdUnitIds().getFacebookInterstitialUnitId(getActivity()).length() != 0) {

                        // Unlike the banner flags, "check_previous_load_add_data" defaults to
                        // true, so with both ids set the counter alternation is on unless stored
                        // as false.
                        if (AppUtils.loadBoolean(getActivity(), "check_previous_load_add_data", true)) {

                            int interstitial_ad_loading_generate_count = AppUtils.loadInt(getActivity(), "interstitial_ad_loading_generate_count", 1);
                            int interstitial_ad_percentage = AppUtils.loadInt(getActivity(), "interstitial_ad_percentage", 2);

                            Logger.debug(logTag, "Interstitial preLoadInterstitialAd::interstitial_ad_loading_generate_count>>" + interstitial_ad_loading_generate_count);
                            Logger.debug(logTag, "Interstitial preLoadInterstitialAd::interstitial_ad_percentage>>" + interstitial_ad_percentage);

                            // With the default percentage 2, an even count loads Facebook, which
                            // may show itself once loaded, and an odd count loads Google, which is
                            // shown only through processDirectAd.
                            if (interstitial_ad_loading_generate_count % interstitial_ad_percentage == 0) {
                                loadFacebookInterstitialAd(false);
                            } else {
                                loadGoogleInterstitialAd(false);
                            }

                        } else {
                            loadGoogleInterstitialAd(false);
                        }

                    } else if (new AdUnitIds().getGoogleInterstitialUnitId(getActivity()).length() != 0) {
                        loadGoogleInterstitialAd(false);
                    } else if (new AdUnitIds().getFacebookInterstitialUnitId(getActivity()).length() != 0) {
                        loadFacebookInterstitialAd(false);
                    } else {
                        // No id for either network: 0 is stored, so later preloads fall into the
                        // final else and store 0 again; nothing is hidden because no view is
                        // involved.
                        AppUtils.saveInt(getActivity(), "interstitial_add_data", 0);
                    }
                } else if (AppUtils.loadInt(getActivity(), "interstitial_add_data", 1) == 2) {

                    if (new AdUnitIds().getGoogleInterstitialUnitId(getActivity()).length() != 0 && new AdUnitIds().getFacebookInterstitialUnitId(getActivity()).length() != 0) {

                        if (AppUtils.loadBoolean(getActivity(), "check_previous_load_add_data", true)) {

                            int interstitial_ad_loading_generate_count = AppUtils.loadInt(getActivity(), "interstitial_ad_loading_generate_count", 1);
                            int interstitial_ad_percentage = AppUtils.loadInt(getActivity(), "interstitial_ad_percentage", 2);

                            Logger.debug(logTag, "Interstitial preLoadInterstitialAd::interstitial_ad_loading_generate_count>>" + interstitial_ad_loading_generate_count);
                            Logger.debug(logTag, "Interstitial preLoadInterstitialAd::interstitial_ad_percentage>>" + interstitial_ad_percentage);


                            if (interstitial_ad_loading_generate_count % interstitial_ad_percentage == 0) {
                                loadGoogleInterstitialAd(false);
                            } else {
                                loadFacebookInterstitialAd(false);
                            }

                        } else {
                            loadFacebookInterstitialAd(false);
                        }
                    } else if (new AdUnitIds().getFacebookInterstitialUnitId(getActivity()).length() != 0) {
                        loadFacebookInterstitialAd(false);
                    } else if (new AdUnitIds().getGoogleInterstitialUnitId(getActivity()).length() != 0) {
                        loadGoogleInterstitialAd(false);
                    } else {
                        AppUtils.saveInt(getActivity(), "interstitial_add_data", 0);
                    }

                } else if (AppUtils.loadInt(getActivity(), "interstitial_add_data", 1) == 3) {

                    if (new AdUnitIds().getFacebookInterstitialUnitId(getActivity()).length() != 0) {
                        loadFacebookInterstitialAd(false);
                    } else {
                        AppUtils.saveInt(getActivity(), "interstitial_add_data", 0);
                    }

                } else if (AppUtils.loadInt(getActivity(), "interstitial_add_data", 1) == 4) {

                    if (new AdUnitIds().getGoogleInterstitialUnitId(getActivity()).length() != 0) {
                        loadGoogleInterstitialAd(false);
                    } else {
                        AppUtils.saveInt(getActivity(), "interstitial_add_data", 0);
                    }

                } else {
                    AppUtils.saveInt(getActivity(), "interstitial_add_data", 0);
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }

    }

    /**
     * Shows an already loaded interstitial now, Google first, then a Facebook one that is loaded
     * and not invalidated; it never starts a load. listener is called right away on each path that
     * shows nothing, including the rewarded-video gate and an exception; when an ad is shown,
     * listener is stored and called from that ad's close callback.
     */
    public void processDirectAd(@NonNull AdCloseListener listener) {
        try {
            // Pending delayed preload or display is cancelled first, so neither can start a load
            // or pop up an interstitial during this one.
            if (processAdScheduled) {
                handler.removeCallbacks(processAdRunnable);
            }
            if (interstitialDelayPending) {
                handler.removeCallbacks(interstitialDelayRunnable);
                // The removed display would have closed the progress dialog.
                toggleProgressDialog(false);
            }

            Logger.debug(logTag, "Interstitial processDirectAd : Call");

            // Only this gate is checked here; the others were applied when the ad was preloaded.
            if (!AdSettings2.canShowRewardedVideoAd(getActivity())) {
                listener.onAdCloseListener();
                return;
            }

            // Google wins when both networks have an ad ready.
            if (googleInterstitialAd != null && googleInterstitialAd.isLoaded()) {
                Logger.debug(logTag, "Interstitial processDirectAd interstitialGooglePreLoadAd  Already Loaded");
                logAdAction("Admob", "Interstitial Add Displayed");
                // Stored before show so the close callback can find it.
                closeListener = listener;
                AdSettings2.incrementInterstitialLoadingCount(getActivity());
                AdSettings2.resetDirectAdCounter(getActivity());
                AppUtils.saveLong(getActivity(), "previous_load_add_timemills", System.currentTimeMillis());
                googleInterstitialAd.show();
            } else if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded() && !facebookInterstitialAd.isAdInvalidated()) {

                Logger.debug(logTag, "Interstitial processDirectAd interstitialFacebookPreLoadAd  Already Loaded");
                logAdAction("Facebook", "Interstitial Add Displayed");
                closeListener = listener;
                AdSettings2.incrementInterstitialLoadingCount(getActivity());
                AdSettings2.resetDirectAdCounter(getActivity());
                AppUtils.saveLong(getActivity(), "previous_load_add_timemills", System.currentTimeMillis());
                facebookInterstitialAd.show();
            } else {
                Logger.debug(logTag, "Interstitial processDirectAd isPreLoadInterstitialAd  Not Loaded");
                listener.onAdCloseListener();
            }
        } catch (Exception ex) {
            Logger.logException(ex);
            listener.onAdCloseListener();
        }
    }

    /**
     * true creates the dialog once, with cancelability from "set_cancelable", and shows it only
     * when "show_progress" and "facebook_start_activity_ad" are both true and it is not already
     * showing; false cancels and hides an existing dialog and does nothing if none was made.
     * Exceptions are logged.
     */
    private void toggleProgressDialog(boolean show) {
        try {
            if (show) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.please_wait));
                    progressDialog.setTitle("");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(AppUtils.loadBoolean(getActivity(), "set_cancelable", true));
                }

                if (AppUtils.loadBoolean(getActivity(), "show_progress", true)) {

                    if (AppUtils.loadBoolean(getActivity(), "facebook_start_activity_ad", true)) {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }

                }

            } else {
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog.hide();
                }
            }
        } catch (final Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Shows the progress dialog, destroys any earlier Facebook interstitial and starts a new load.
     * The dialog is closed by onError, onAdLoaded, onAdClicked or dismissal, and a loaded ad may
     * show itself depending on two stored flags.
     */
    private void loadFacebookInterstitialAd(final boolean isRetry) {
        Logger.debug(logTag, "Interstitial loadFacebookInterstitialAd:new loaded");
        toggleProgressDialog(true);
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
            facebookInterstitialAd = null;
        }
        // Built with this activity as context rather than the weakly referenced one.
        facebookInterstitialAd = new InterstitialAd(this, new AdUnitIds().getFacebookInterstitialUnitId(getActivity()));

        // Set listeners for the Interstitial Ad
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.debug(logTag, "Interstitial loadFacebookInterstitialAd:onLoggingImpression");
                logAdAction("Facebook", "Interstitial Impression");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Logger.debug(logTag, "Interstitial loadFacebookInterstitialAd:onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Logger.debug(logTag, "Interstitial loadFacebookInterstitialAd:onInterstitialDismissed");
                // Closes any dialog left from the load, then drops the ad so processDirectAd
                // cannot show it twice.
                toggleProgressDialog(false);

                if (facebookInterstitialAd != null) {
                    facebookInterstitialAd.destroy();
                    facebookInterstitialAd = null;
                }

                if (closeListener != null) {
                    // Taken once, so a later interstitial that shows on its own runs no old action.
                    AdCloseListener listener = closeListener;
                    closeListener = null;
                    listener.onAdCloseListener();
                }
            }

            // With isRetry false, modes 1 and 2 switch to Google once and other modes retry
            // Facebook once; without a Google id only its error counter moves. A failed retry ends
            // the chain with no further load. The dialog is closed before any retry reopens it.
            @Override
            public void onError(Ad ad, AdError adError) {
                try {
                    Logger.debug(logTag, "Interstitial loadFacebookInterstitialAd AdError :" + adError.getErrorMessage());
                    Logger.debug(logTag, "Interstitial loadFacebookInterstitialAd AdError :" + adError.getErrorCode());

                    toggleProgressDialog(false);
                    if (facebookInterstitialAd != null) {
                        facebookInterstitialAd.destroy();
                        facebookInterstitialAd = null;
                    }

                    logAdAction("Interstitial", adError.getErrorMessage());
                    logAdAction("Facebook", "Interstitial Failed To ReceiveAd");

                    AdSettings2.incrementFacebookInterstitialError(getApplicationContext());
                    if (!isRetry) {

                        if (AppUtils.loadInt(getApplicationContext(), "interstitial_add_data", 1) == 1 || AppUtils.loadInt(getApplicationContext(), "interstitial_add_data", 1) == 2) {

                            if (new AdUnitIds().getGoogleInterstitialUnitId(getActivity()).length() != 0) {
                                loadGoogleInterstitialAd(true);
                            } else {
                                AdSettings2.incrementGoogleInterstitialError(getActivity());
                            }

                        } else {
                            logAdAction("Facebook", "Interstitial Add Retry");
                            loadFacebookInterstitialAd(true);
                        }
                    }

                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The dialog is closed first; scheduleInterstitialDelay may reopen it for the
                // wait.
                toggleProgressDialog(false);
                Logger.debug(logTag, "Interstitial loadFacebookInterstitialAd:onAdLoaded");
                // With "facebook_start_activity_ad" false the ad stays loaded and is shown only if
                // processDirectAd picks it up; otherwise it shows after a random delay or, with
                // the delay flag false, at once.
                if (AppUtils.loadBoolean(getActivity(), "facebook_start_activity_ad", true)) {
                    if (AppUtils.loadBoolean(getActivity(), "facebook_delay_add_with_display", true)) {
                        scheduleInterstitialDelay();
                    } else {
                        logAdAction("Facebook", "Interstitial Add Displayed");
                        AdSettings2.incrementInterstitialLoadingCount(getActivity());
                        AdSettings2.resetDirectAdCounter(getActivity());
                        AppUtils.saveLong(getActivity(), "previous_load_add_timemills", System.currentTimeMillis());
                        facebookInterstitialAd.show();
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.debug(logTag, "Interstitial loadFacebookInterstitialAd:onAdClicked");
                toggleProgressDialog(false);
                logAdAction("Facebook", "Interstitial Add Clicked");
            }
        });

        // CacheFlag.VIDEO asks that video assets be cached along with the ad.
        facebookInterstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
    }

    // Shows the loaded Facebook interstitial after a random delay between the configured bounds.
    private void scheduleInterstitialDelay() {
        long min_check_process_ad_interval = AppUtils.loadLong(getActivity(), "min_check_process_ad_interval", 100L);
        long max_check_process_ad_interval = AppUtils.loadLong(getActivity(), "max_check_process_ad_interval", 500L);

        // Same delay formula as scheduleCheckProcessAd. The defaults 100 and 500 give 100 to 499 ms.
        long random_number = min_check_process_ad_interval + (long) ((max_check_process_ad_interval - min_check_process_ad_interval) * new Random().nextDouble());

        Logger.debug(logTag, "random_number:" + random_number);

        // The dialog covers the wait and is closed by displayInterstitial.
        toggleProgressDialog(true);

        // A second call before the first fires replaces the pending display instead of queuing
        // two.
        if (interstitialDelayPending) {
            handler.removeCallbacks(interstitialDelayRunnable);
        }

        interstitialDelayPending = true;
        handler.postDelayed(interstitialDelayRunnable, random_number);
    }

    /**
     * Keeps an interstitial that is loaded or still loading, so repeated preloads do not throw it
     * away; otherwise builds a new one and starts its load. It is never shown here: only
     * processDirectAd shows the Google interstitial.
     */
    private void loadGoogleInterstitialAd(final boolean isRetry) {

        if (this.googleInterstitialAd != null && (this.googleInterstitialAd.isLoaded() || this.googleInterstitialAd.isLoading())) {
            Logger.debug(AdSettings2.logTag, "Interstitial preloadGoogleInterstitialAd Already Loaded");
            return;
        } else {

            Logger.debug(AdSettings2.logTag, "Interstitial preloadGoogleInterstitialAd New Load");

            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(new AdUnitIds().getGoogleInterstitialUnitId(getActivity()));
            googleInterstitialAd.loadAd(buildAdRequest());
            googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Logger.debug(AdSettings2.logTag, "Interstitial preloadGoogleInterstitialAd: New onAdLoaded");

                    logAdAction("Admob", "Interstitial Add Loaded");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                    Logger.debug(AdSettings2.logTag, "Interstitial preloadGoogleInterstitialAd: onAdOpened");
                }

                // Drops the failed ad so the next preload builds a new one, counts the error, then
                // follows the switch-or-retry rule: modes 1 and 2 try Facebook once, others retry
                // Google once, and without a Facebook id only its error counter moves. Switching
                // to Facebook opens the progress dialog and lets that ad show itself when loaded.
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    try {
                        if (googleInterstitialAd != null) {
                            googleInterstitialAd = null;
                        }

                        Logger.debug(AdSettings2.logTag, "Interstitial preloadGoogleInterstitialAd: AdError:" + i);

                        logAdAction("Interstitial", "" + i);
                        logAdAction("Admob", "Interstitial Failed To ReceiveAd");

                        AdSettings2.incrementGoogleInterstitialError(getActivity());
                        if (!isRetry) {

                            if (AppUtils.loadInt(getActivity(), "interstitial_add_data", 1) == 1 || AppUtils.loadInt(getActivity(), "interstitial_add_data", 1) == 2) {

                                if (new AdUnitIds().getFacebookInterstitialUnitId(getActivity()).length() != 0) {
                                    loadFacebookInterstitialAd(true);
                                } else {
                                    AdSettings2.incrementFacebookInterstitialError(getActivity());
                                }

                            } else {
                                logAdAction("Admob", "Interstitial Add Retry");
                                loadGoogleInterstitialAd(true);
                            }

                        }
                    } catch (final Exception ex) {
                        Logger.logException(ex);
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();

                    Logger.debug(AdSettings2.logTag, "Interstitial preloadGoogleInterstitialAd: onAdClicked");

                    logAdAction("Admob", "Interstitial Add Clicked");
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    Logger.debug(AdSettings2.logTag, "interstitialGooglePreLoadAd: onAdImpression");

                    logAdAction("Admob", "Interstitial Impression");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();

                    Logger.debug(AdSettings2.logTag, "Interstitial preloadGoogleInterstitialAd: onAdLeftApplication");

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    Logger.debug(AdSettings2.logTag, "Interstitial preloadGoogleInterstitialAd: onAdClosed");

                    // Dropped so processDirectAd cannot show the same ad again and the next
                    // preload makes a fresh one.
                    if (googleInterstitialAd != null) {
                        googleInterstitialAd = null;
                    }

                    // Taken once, as in the Facebook dismiss callback, so the action runs for this
                    // close only.
                    if (closeListener != null) {
                        AdCloseListener listener = closeListener;
                        closeListener = null;
                        listener.onAdCloseListener();
                    }
                }
            });
        }
    }

    /**
     * Builds the request for each Google load: a network extras bundle for AdMobAdapter with
     * "max_ad_content_rating" set to "G", tagForChildDirectedTreatment(false), and the two ids
     * from AdTestDevices registered as test devices.
     */
    private AdRequest buildAdRequest() {

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .tagForChildDirectedTreatment(false)
                .addTestDevice(AdTestDevices.TEST_DEVICE_ID)
                .addTestDevice(AdTestDevices.TEST_DEVICE_ID_2)
                .build();
    }

    /**
     * Logs an "ad_action" event with adType as "item_category" and adAction as "item_name", plus
     * two text fields from the stored flags "is_google_app_install" and "is_facebook_app_install",
     * both defaulting to false. Failures only print a stack trace, so ad callbacks never throw
     * from logging.
     */
    public void logAdAction(String adType, String adAction) {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());

            Bundle parameters = new Bundle();
            parameters.putString("item_category", adType);
            parameters.putString("item_name", adAction);

            if (AppUtils.loadBoolean(getActivity(), "is_google_app_install", false)) {
                parameters.putString("select_content_gps", "GPS Available");
            } else {
                parameters.putString("select_content_gps", "GPS Not Available");
            }

            if (AppUtils.loadBoolean(getActivity(), "is_facebook_app_install", false)) {
                parameters.putString("select_content_fb", "FB Available");
            } else {
                parameters.putString("select_content_fb", "FB Not Available");
            }

            logger.logEvent("ad_action", parameters);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs a parameterless event through a new AppEventsLogger for the referenced activity;
     * exceptions only print a stack trace.
     */
    public void logActivateApp() {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
            logger.logEvent("fb_mobile_activate_app");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void logDeactivateApp() {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
            logger.logEvent("fb_mobile_deactivate_app");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the referenced activity's simple class name as "fb_content", which is the class passed
     * to setActivity, not necessarily this one.
     */
    public void logCurrentActivityView() {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
            Bundle parameters = new Bundle();
            parameters.putString("fb_content", getActivity().getClass().getSimpleName());
            logger.logEvent("fb_mobile_content_view", parameters);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same event as logCurrentActivityView with itemId added as "fb_content_id".
     */
    public void logContentView(String itemId) {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
            Bundle parameters = new Bundle();
            parameters.putString("fb_content", getActivity().getClass().getSimpleName());
            parameters.putString("fb_content_id", itemId);
            logger.logEvent("fb_mobile_content_view", parameters);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * type becomes the event name; itemCategory is stored as "item_category" and itemName as
     * "item_name".
     */
    public void logItemEvent(String type, String itemCategory, String itemName) {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
            Bundle parameters = new Bundle();
            parameters.putString("item_category", itemCategory);
            parameters.putString("item_name", itemName);
            logger.logEvent(type, parameters);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Plain named event with no parameters; exceptions are printed, not rethrown.
     */
    public void logEvent(String eventName) {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
            logger.logEvent(eventName);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
