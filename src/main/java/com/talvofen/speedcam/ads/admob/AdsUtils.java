/*
 * Loads and shows Google Mobile Ads native banners and rewarded ads, and gates each ad type on
 * Firebase Remote Config flags. A native banner goes from initAdmobBannerAds, which checks
 * isBannersAdsAllowed, to initAdmobNativeAdvancedAd, which loads the ad and hands it to
 * populateUnifiedNativeAdView to fill a layout inflated into the activity's bannerAdContainer;
 * hideBannerAds tears that container down. A rewarded ad is shown as soon as loadAdmobRewardsAds
 * finishes loading it, and the static mRewardedAd and lastEarnedAmount carry the ad and the earned
 * coins between SDK callbacks until resetRewards clears both. The synchronized methods hold the
 * class lock only while they start work, because the SDK callbacks run later, outside that lock.
 */
package com.talvofen.speedcam.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.talvofen.speedcam.R;
import com.talvofen.speedcam.coins.CoinUtilsKt;
import com.talvofen.speedcam.eventbus.AdsCoinEarned;
import com.talvofen.speedcam.util.GAUtils;

import org.greenrobot.eventbus.EventBus;

public class AdsUtils {

    private static final String TAG = "AdsUtils";

    /**
     * Loaded rewarded ad shared across the SDK callbacks; it is set on a successful load and
     * cleared by resetRewards on load failure, on dismissal or on failure to show.
     */
    private static RewardedAd mRewardedAd;
    /**
     * Coins granted by the last onUserEarnedReward; the dismiss callback reads it to build the
     * AdsCoinEarned event, and resetRewards then sets it back to zero.
     */
    private static int lastEarnedAmount;

    public static final String ACTION_NOTIFY_ADS_SETTINGS_CHANGED = "action_notify_ads_settings_changed";

    static RewardedAd getRewardedAd() {
        return mRewardedAd;
    }
    static void setLastEarnedAmount(int amount) { lastEarnedAmount = amount;}
    static int getLastEarnedAmount(){return  lastEarnedAmount;}

    static void setRewardedAd(RewardedAd rewardedAd) {
        AdsUtils.mRewardedAd = rewardedAd;
    }
    /**
     * Package-level entry point to resetRewardsAds; it drops the spent ad and the stored amount so
     * that neither is reused by a later callback.
     */
    static void resetRewards() {

        resetRewardsAds();
    }

    /**
     * Builds and returns an AdRequest object.
     *
     * @return An AdRequest object.
     */
    public static AdRequest buildAdRequest() {
        // Each call builds a fresh default request with no extras; both the native banner loads
        // and the rewarded loads use it.
        return new AdRequest.Builder().build();
    }

    private static int convertDpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Maps the four common load error codes to short labels; any other code falls through the
     * switch and returns an empty string.
     */
    public static String getAdsErrorReason(LoadAdError adError) {
        String errorReason = "";
        switch (adError.getCode()) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }

    /**
     * Returns the remote config long under this key; before a fetch succeeds this is the in-app
     * default, or 0 if no default is set.
     */
    public static long getApplovinAdsAppOpenFrequency() {
        return FirebaseRemoteConfig.getInstance().getLong("ads_applovin_app_open_frequency");
    }

    /**
     * Destroys every native ad view in the container before removing all children, so the SDK
     * releases each ad rather than leaving it attached to nothing; a screen without
     * bannerAdContainer is left alone.
     */
    public static synchronized void hideBannerAds(Activity activity) {
        Log.d(TAG, "hideBannerAds");
        FrameLayout adViewContainer = (FrameLayout) activity.findViewById(R.id.bannerAdContainer);
        if (adViewContainer == null) {
            return;
        }
        if (adViewContainer.getChildCount() > 0) {
            for (int i=0; i<adViewContainer.getChildCount(); i++) {
                View view = adViewContainer.getChildAt(i);
                if (view instanceof NativeAdView) {
                    NativeAdView adView = (NativeAdView) view;
                    if (adView != null) {
                        Log.d(TAG, "hideBannerAds hiding native advanced ads...");
                        adView.destroy();
                        adView.setVisibility(View.GONE);
                    }
                }
            }
            adViewContainer.removeAllViews();
        }
    }

    /**
     * Finishing activities are skipped because a view inflated now would never be seen; otherwise
     * the loader is told whether banners are disallowed, and in that case it only hides the
     * container.
     */
    public static synchronized void initAdmobBannerAds(Activity activity, @NonNull NativeAdMeta adMeta) {
        Log.d(TAG, "initBannerAds");
        if (activity.isFinishing()) {
            return;
        }
        // GONE when ads not allowed
        boolean needToHideAd = !AdsUtils.isBannersAdsAllowed(activity);

        Log.d(TAG, "initBannerAds needToHideAd:" + needToHideAd);

        initAdmobNativeAdvancedAd(activity, adMeta, needToHideAd);
    }

    /**
     * A missing container means the current layout has no banner slot, so nothing is requested.
     */
    private static void initAdmobNativeAdvancedAd(Activity context, NativeAdMeta adMeta, boolean hideBannerAd) {
        FrameLayout adViewContainer = context.findViewById(R.id.bannerAdContainer);
        if (adViewContainer == null) {
            return;
        }

        // Hiding returns before any request, so a disallowed banner makes no network call; an
        // allowed banner makes the container visible before the ad arrives.
        if (hideBannerAd) {
            adViewContainer.setVisibility(View.GONE);
            return;
        } else {
            adViewContainer.setVisibility(View.VISIBLE);
        }

        // Video creatives start muted.
        VideoOptions videoOptions =
                new VideoOptions.Builder().setStartMuted(true).build();

        final NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        // The loader binds to adMeta.adID, so each screen requests its own ad unit; the loaded ad
        // goes to the native listener, and load status goes to the ad listener.
        AdLoader adLoader = new AdLoader.Builder(context, adMeta.adID)
                .withNativeAdOptions(adOptions)
                .forNativeAd(
                        new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                                Log.d(TAG, "onNativeAdLoaded SUCCESS");
                                // The load is asynchronous, so the activity may already be
                                // destroyed when the ad arrives; in that case the ad is destroyed
                                // to release it instead of being attached to a dead window.
                                if (context.isDestroyed()) {
                                    unifiedNativeAd.destroy();
                                    return;
                                }
                                // Inflated without a parent; the cast requires the root of
                                // adMeta.adLayoutRes to be a NativeAdView.
                                NativeAdView adView = (NativeAdView) context.getLayoutInflater().inflate(adMeta.adLayoutRes, null);
                                // Earlier ads in the container are destroyed before they are
                                // removed, so a repeated call replaces the banner instead of
                                // leaking the previous ad.
                                for (int i = 0; i < adViewContainer.getChildCount(); i++) {
                                    View child = adViewContainer.getChildAt(i);
                                    if (child instanceof NativeAdView) {
                                        ((NativeAdView) child).destroy();
                                    }
                                }
                                adViewContainer.removeAllViews();
                                adViewContainer.addView(adView);

                                populateUnifiedNativeAdView(context, unifiedNativeAd, adView, adMeta);
                            }

                        })

                .withAdListener(
                        new AdListener() {
                            // A failed load is only logged; the container stays visible and keeps
                            // whatever it showed before, or stays empty.
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                Log.d(TAG, "onAdFailedToLoad loadAdError " + loadAdError);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                Log.d(TAG, "onAdLoaded");
                            }
                        })

                .build();

        // Returns at once; the results arrive later through the listeners above.
        adLoader.loadAd(buildAdRequest());
    }

    /**
     * Master gate that the app-open, banner and interstitial checks below each combine with their
     * own remote flag using AND.
     */
    public static boolean isAdsAllowed(Context context) {
        boolean result = false;
        return result;
    }

    public static boolean isAppOpenAdsAllowed(Context context) {
        return isAdsAllowed(context) && FirebaseRemoteConfig.getInstance().getBoolean("ad_open_allowed");
    }

    public static boolean isBannersAdsAllowed(Context context) {
        return isAdsAllowed(context) && FirebaseRemoteConfig.getInstance().getBoolean("ad_banner_allowed");
    }

    public static boolean isInterstitialAdsAllowed(Context context) {
        return isAdsAllowed(context) && FirebaseRemoteConfig.getInstance().getBoolean("ad_interstitial_allowed");
    }

    /**
     * Unlike the three checks above, this reads only the remote flag and does not consult
     * isAdsAllowed.
     */
    public static boolean isInterstitialAdsOnLandingAllowed(Context context) {
        return FirebaseRemoteConfig.getInstance().getBoolean("ad_interstitial_on_landing_allowed");
    }

    /**
     * Names the four landscape variants; populateUnifiedNativeAdView sets up no media view for
     * these, whatever their allowMedia value.
     */
    private static boolean isLandscapeKind(NativeAdMeta adMeta) {
        return adMeta == NativeAdMeta.LANDING_LANDSCAPE ||
                adMeta == NativeAdMeta.LANDING_LANDSCAPE_DARK ||
                adMeta == NativeAdMeta.UPDATES_LANDSCAPE_PAGE ||
                adMeta == NativeAdMeta.HISTORY_LANDSCAPE_PAGE;
    }

    /**
     * True when any of the banner, interstitial or app-open remote flags is on, without applying
     * the isAdsAllowed gate.
     */
    public static boolean isSomeAdAllowedFromRemoteConfig(Context context) {
        return FirebaseRemoteConfig.getInstance().getBoolean("ad_banner_allowed") ||
                FirebaseRemoteConfig.getInstance().getBoolean("ad_interstitial_allowed") ||
                FirebaseRemoteConfig.getInstance().getBoolean("ad_open_allowed");
    }

    /**
     * Loads a rewarded ad and shows it straight from the load callback, so callers have no
     * separate show step; the activity passed in is used both for loading and as the host of the
     * full-screen ad.
     */
    public static synchronized void loadAdmobRewardsAds(final Activity context) {
        AdRequest adRequest = buildAdRequest();
        RewardedAd.load(context, AdsConstants.REWARDED_AD_ID,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error.
                        Log.d(TAG, "RewardedAd onAdFailedToLoad ->" + loadAdError.toString());
                        // A failed load clears any stored ad and amount so that nothing stale is
                        // shown or posted.
                        resetRewards();
                        GAUtils.sendEvent(context, "ads_category", GAUtils.EventAction.ADMOB_REWARDS_ADS_FAILED_TO_LOAD);
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        // Stored before the callbacks are attached, so getRewardedAd returns this
                        // ad in the steps below.
                        setRewardedAd(rewardedAd);

                        Log.d(TAG, "RewardedAd -> Ad was loaded.");

                        AdsUtils.getRewardedAd().setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d(TAG, "RewardedAd ->  Ad was clicked.");
                                GAUtils.sendEvent(context, "ads_category", GAUtils.EventAction.ADMOB_REWARDS_ADS_CLICKED);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {

                                Log.d(TAG, "RewardedAd ->  Ad dismissed fullscreen content.");
                                // Posted sticky so that a subscriber registering after the ad
                                // closes still receives it, and it must come before resetRewards,
                                // which zeroes the amount. Example: a reward of 10 sets
                                // lastEarnedAmount to 10, this line posts AdsCoinEarned(10), and
                                // the reset then sets it to 0. If no reward was earned, the event
                                // carries 0.
                                EventBus.getDefault().postSticky(new AdsCoinEarned(getLastEarnedAmount()));
                                // Called when fullscreen content is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                resetRewards();
                                GAUtils.sendEvent(context, "ads_category", GAUtils.EventAction.ADMOB_REWARDS_ADS_DISMISSED);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e(TAG, "RewardedAd ->  Ad failed to show fullscreen content.");
                                // A failure to show clears the ad and amount, so the ad is not
                                // kept for another attempt.
                                resetRewards();
                                GAUtils.sendEvent(context, "ads_category", GAUtils.EventAction.ADMOB_REWARDS_ADS_FAILED_TO_SHOW);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                GAUtils.sendEvent(context, "ads_category", GAUtils.EventAction.ADMOB_REWARDS_ADS_SHOWED);
                            }

                        });

                        if (AdsUtils.getRewardedAd() != null) {
                            AdsUtils.getRewardedAd().show(context, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    // Handle the reward.
                                    int rewardAmount = rewardItem.getAmount();
                                    Log.d(TAG, "RewardedAd ->  The user earned the reward. rewardType " +
                                            rewardItem.getType() + ", rewardAmount= " + rewardAmount);
                                    // Saved for the dismiss callback, which posts it as an event;
                                    // the coins are credited to the user profile separately on the
                                    // next line.
                                    setLastEarnedAmount(rewardAmount);
                                    GAUtils.sendEvent(context, "ads_category", GAUtils.EventAction.ADMOB_REWARDS_ADS_EARNED);
                                    CoinUtilsKt.updateCoinsForUserProfileAndSyncWithBe(context, rewardAmount);

                                }
                            });
                        } else {
                            Log.d(TAG, "RewardedAd -> The rewarded ad wasn't ready yet.");
                        }
                    }
                });
    }

    /**
     * Populates a {@link NativeAdView} object with data from a given
     * {@link NativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView the view to be populated
     */
    private static void populateUnifiedNativeAdView(Context context, NativeAd nativeAd, NativeAdView adView, NativeAdMeta adMeta) {
        Log.d(TAG, "populateUnifiedNativeAdView");
        // Get the video controller for the ad. One will always be provided, even if the ad doesn't
        // have a video asset.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // A media view is set up only when the meta allows media and is not a landscape variant;
        // otherwise the layout's media view keeps its default state and is not registered with the
        // ad view.
        if (adMeta != null && adMeta.allowMedia && !isLandscapeKind(adMeta)) {
            MediaView mediaView = adView.findViewById(R.id.nativeAdMedia);
            if (mediaView != null) {
                mediaView.setVisibility(View.VISIBLE);
                mediaView.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE);

                // Pick the media view height depending on whether the ad has video content.
                int height = vc.hasVideoContent()
                        ? context.getResources().getDimensionPixelSize(R.dimen.ad_mediaview_height)
                        : context.getResources().getDimensionPixelSize(R.dimen.ad_height);

                // Changes the existing layout params in place, so the media view must already have
                // params from the layout.
                ViewGroup.LayoutParams params = mediaView.getLayoutParams();
                params.height = height;
                mediaView.setLayoutParams(params);
                // Registering the media view lets the SDK fill it with the ad's media when
                // setNativeAd runs.
                adView.setMediaView(mediaView);
            }
        }
        else {
            Log.d(TAG, "populateUnifiedNativeAdView allowMedia FALSE");
        }

        // Each asset view is looked up by id in the inflated layout; an id absent from the layout
        // gives null, and every fill step below checks for that.
        adView.setHeadlineView(adView.findViewById(R.id.tvAdTitle));
        adView.setBodyView(adView.findViewById(R.id.tvAdBody));
        adView.setCallToActionView(adView.findViewById(R.id.btAdCallToAction));
        adView.setIconView(adView.findViewById(R.id.ivAdAppIcon));
        adView.setPriceView(adView.findViewById(R.id.tvAdPrice));
        adView.setStarRatingView(adView.findViewById(R.id.rbAdStars));
        adView.setStoreView(adView.findViewById(R.id.tvAdStore));
        adView.setAdvertiserView(adView.findViewById(R.id.tvAdAdvertiser));

        // The headline and mediaContent are guaranteed to be in every NativeAd.
        if (adView.getHeadlineView() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (adView.getBodyView() != null) {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        // The casts here and below require the layout to use a Button, TextView, ImageView and
        // RatingBar for the matching ids.
        if (adView.getCallToActionView() != null) {
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // A missing icon collapses its view with GONE, while a missing price, store, rating or
        // advertiser uses INVISIBLE and keeps its space in the layout.
        if (nativeAd.getIcon() == null) {
            if (adView.getIconView() != null) {
                adView.getIconView().setVisibility(View.GONE);
            }
        } else {
            if (adView.getIconView() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        if (nativeAd.getPrice() == null) {
            if (adView.getPriceView() != null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getPriceView() != null) {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
        }

        if (nativeAd.getStore() == null) {
            if (adView.getStoreView() != null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getStoreView() != null) {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
        }

        // The rating is a Double, converted to float for the RatingBar.
        if (nativeAd.getStarRating() == null) {
            if (adView.getStarRatingView() != null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getStarRatingView() != null) {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        if (nativeAd.getAdvertiser() == null) {
            if (adView.getAdvertiserView() != null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (adView.getAdvertiserView() != null) {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Resets both shared fields together, so the next load starts with no ad and zero earned
     * coins.
     */
    private static void resetRewardsAds() {
        mRewardedAd = null;
        lastEarnedAmount = 0;
    }

}
