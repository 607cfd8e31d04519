/*
 * Shows native banner ads inside an activity's nativeAdvAds container, and loads rewarded ads that
 * play as soon as they arrive and credit coins to the user. Banner loading first consults
 * isBannersAdsAllowed, which combines a local switch with a Remote Config flag. When allowed, an
 * AdLoader callback clears the container through hideBannerAds, inflates the layout chosen by a
 * NativeAdMeta and fills it in populateUnifiedNativeAdView. The rewarded flow shares two static
 * fields across its callbacks: the loaded ad and the last reward amount, which is posted to the
 * EventBus on dismissal and then reset.
 */
package com.talvofen.speedcam.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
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
    public static final String ACTION_NOTIFY_ADS_SETTINGS_CHANGED
            = "action_notify_ads_settings_changed";

    private static final String TAG = "KKK_AdsUtils";

    /**
     * Holds the rewarded ad from its onAdLoaded callback until a load failure, a show failure or a
     * dismissal sets it back to null through resetRewardsAds.
     */
    private static RewardedAd mRewardedAd;
    /**
     * Reward from the latest onUserEarnedReward; it stays set until dismissal so the AdsCoinEarned
     * event can carry it, and returns to 0 with the ad reset.
     */
    private static int lastEarnedAmount = 0;

    /**
     * Returns false for every context, so isBannersAdsAllowed and isInterstitialAdsAllowed are
     * false too, and initBannerAds collapses the container instead of loading.
     */
    public static boolean isAdsAllowed(Context context) {
        return false;
    }

    static int getLastEarnedAmount() {
        return lastEarnedAmount;
    }

    static RewardedAd getRewardedAd() {
        return mRewardedAd;
    }

    /**
     * Destroys every NativeAdView child before removing them all, so each ad's resources are
     * released and not just detached; a missing or empty container is left alone. Every child is
     * cast to NativeAdView, so only such views may be placed in this container.
     */
    public static synchronized void hideBannerAds(Activity activity) {
        Log.d(TAG, "hideBannerAds");
        // Destroy previously created adviews
        FrameLayout nativeAdvAds = (FrameLayout)activity.findViewById(R.id.nativeAdvAds);
        if (nativeAdvAds != null && nativeAdvAds.getChildCount() > 0) {
            for(int i = 0; i < nativeAdvAds.getChildCount(); i++) {
                NativeAdView adView = (NativeAdView) nativeAdvAds.getChildAt(i);
                if (adView != null) {
                    Log.d(TAG, "hideBannerAds hiding native advanced ads...");

                    adView.destroy();
                    adView.setVisibility(View.GONE);
                }
            }
            nativeAdvAds.removeAllViews();
        }
    }

    /**
     * Returns at once for a finishing activity, otherwise picks hide-or-load from
     * isBannersAdsAllowed. The class lock is held only while the request is set up; the AdLoader
     * callbacks run later, outside it.
     */
    public static synchronized void initBannerAds(Activity activity, @NonNull NativeAdMeta meta) {
        Log.d(TAG, "initBannerAds");
        if (activity.isFinishing()) {
            return;
        }

        boolean needToHideAd = !isBannersAdsAllowed(activity);

        Log.d(TAG,  "initBannerAds needToHideAd:" + needToHideAd);
        initNativeAdvancedAd(activity, meta, needToHideAd);
    }

    /**
     * Remote Config getBoolean yields false for a key with no fetched or default value, so an
     * unset flag keeps the ad type off.
     */
    public static boolean isBannersAdsAllowed(Context context) {
        return isAdsAllowed(context)
                && FirebaseRemoteConfig.getInstance().getBoolean("ad_banner_allowed");
    }

    public static boolean isInterstitialAdsAllowed(Context context) {
        return isAdsAllowed(context)
                && FirebaseRemoteConfig.getInstance().getBoolean("ad_interstitial_allowed");
    }

    public static long getApplovinAdsAppOpenFrequency() {
        return FirebaseRemoteConfig.getInstance().getLong("ads_applovin_app_open_frequency");
    }

    /**
     * Unlike the two checks above, this ignores isAdsAllowed and the context, and is true when any
     * of the banner, interstitial or app-open flags is set.
     */
    public static boolean isSomeAdAllowedFromRemoteConfig(Context context) {
        return FirebaseRemoteConfig.getInstance().getBoolean("ad_banner_allowed")
                || FirebaseRemoteConfig.getInstance().getBoolean("ad_interstitial_allowed")
                || FirebaseRemoteConfig.getInstance().getBoolean("ad_open_allowed");
    }


    /**
     * Scales by the screen density and truncates toward zero; for example, 86 dp at density 2.625
     * gives 225.75, returned as 225.
     */
    private static int convertDpToPx(Context context, int dp){
        float px = dp * context.getResources().getDisplayMetrics().density;
        return (int)px;
    }

    /**
     * With no container the activity has no banner slot and nothing happens; with needToHideAd the
     * slot collapses with GONE and no request is made. Otherwise the slot is made visible before
     * any ad arrives, video starts muted, and the request uses the unit id from adKind.
     */
    private static void initNativeAdvancedAd(
            Activity activity,
            NativeAdMeta adKind,
            boolean needToHideAd
    ) {

        final FrameLayout nativeAdvAds = (FrameLayout)activity.findViewById(R.id.nativeAdvAds);
        if (nativeAdvAds == null) {
            return;
        }

        if (needToHideAd) {
            nativeAdvAds.setVisibility(View.GONE);
            return;
        }

        nativeAdvAds.setVisibility(View.VISIBLE);

        VideoOptions videoOptions =
                new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();

        AdLoader adLoader = new AdLoader.Builder(activity, adKind.adID)
                .withNativeAdOptions(
                        new NativeAdOptions.Builder()
                                .setVideoOptions(videoOptions)
                                .build())
                .withAdListener(new AdListener() {
                    // Load results are only logged, so after a failure the container keeps what it
                    // already shows, or stays visible and empty.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("FFFFF", "onAdFailedToLoad loadAdError " + loadAdError);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e("FFFFF", "onAdLoaded");
                    }
                })
                .forNativeAd((NativeAd nativeAd) -> {
                    Log.e("FFFFF", "onNativeAdLoaded SUCCESS");
                    // If this callback occurs after the activity is destroyed, you must call
                    // destroy and return or you may get a memory leak.
                    if (activity.isDestroyed()) {
                        nativeAd.destroy();
                        return;
                    }


                    // Inflated with no parent so that addView below can attach it; the root of
                    // adKind.adLayoutRes must be a NativeAdView, or the cast fails.
                    LayoutInflater inflater = activity.getLayoutInflater();
                    NativeAdView adView
                            = (NativeAdView) inflater.inflate(adKind.adLayoutRes, null);

                    // Destroying and clearing the earlier ad first keeps at most one ad view in the
                    // container when loads repeat.
                    hideBannerAds(activity);
                    nativeAdvAds.addView(adView);

                    // adKind decides here whether the media view is sized and bound.
                    populateUnifiedNativeAdView(activity, nativeAd, adView, adKind);


                })
                .build();


        // The result arrives asynchronously through the listener and forNativeAd callback above.
        adLoader.loadAd(buildAdRequest());
    }

    /**
     * Maps four AdRequest error codes to short labels; any other code yields an empty string.
     */
    public static String getAdsErrorReason(LoadAdError loadAdError) {
        String errorReason = "";
        switch (loadAdError.getCode()) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR: {
                errorReason = "Internal error";
                break;
            }
            case AdRequest.ERROR_CODE_INVALID_REQUEST: {
                errorReason = "Invalid request";
                break;
            }
            case AdRequest.ERROR_CODE_NETWORK_ERROR: {
                errorReason = "Network Error";
                break;
            }
            case AdRequest.ERROR_CODE_NO_FILL: {
                errorReason = "No fill";
                break;
            }
        }
        return errorReason;
    }


    /**
     * Loads a rewarded ad and shows it on the given activity as soon as it loads, so one call both
     * requests and plays. The class lock covers only starting the load; every callback below runs
     * later, outside it.
     */
    public static synchronized void loadRewardsAds(final Activity context) {

        RewardedAd.load(
                context, "YOUR_REWARDED_AD_UNIT_ID", AdsUtils.buildAdRequest(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        // Handle the error.
                        Log.d(TAG, adError.toString());
                        // Clears any earlier ad and amount so getRewardedAd reports nothing
                        // loaded.
                        resetRewardsAds();
                        GAUtils.sendEvent(
                                context,
                                "ads_category",
                                GAUtils.EventAction.ADMOB_REWARDS_ADS_FAILED_TO_LOAD);
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        Log.d(TAG, "Ad was loaded.");

                        // Installed before show() so the events raised while showing reach these
                        // handlers.
                        mRewardedAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        GAUtils.sendEvent(
                                                context,
                                                "ads_category",
                                                GAUtils.EventAction.ADMOB_REWARDS_ADS_SHOWED);
                                    }


                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.e(TAG, "Ad failed to show fullscreen content.");

                                        // Drops the ad and any stored amount so the next load
                                        // starts from zero.
                                        resetRewards();
                                        GAUtils.sendEvent(
                                                context,
                                                "ads_category",
                                                GAUtils.EventAction.ADMOB_REWARDS_ADS_FAILED_TO_SHOW);
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        Log.d(TAG, "Ad dismissed fullscreen content.");

                                        // Posted sticky so a subscriber that registers after the
                                        // ad closes still gets it. It must come before
                                        // resetRewards: a stored reward of 10 is posted as
                                        // AdsCoinEarned(10), then the amount returns to 0; if no
                                        // reward was stored, the event carries 0.
                                        EventBus.getDefault().postSticky(new AdsCoinEarned(getLastEarnedAmount()));

                                        resetRewards();
                                        GAUtils.sendEvent(
                                                context,
                                                "ads_category",
                                                GAUtils.EventAction.ADMOB_REWARDS_ADS_DISMISSED);
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        Log.d(TAG, "Ad was clicked.");
                                        GAUtils.sendEvent(
                                                context,
                                                "ads_category",
                                                GAUtils.EventAction.ADMOB_REWARDS_ADS_CLICKED);
                                    }
                                }
                        );

                        if (mRewardedAd != null) {
                            Activity activityContext = context;
                            // The dismissal callback posts the amount this listener stores, so the
                            // event carries the reward only when the reward arrives before
                            // dismissal.
                            mRewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    // Handle the reward.
                                    int rewardAmount = rewardItem.getAmount();
                                    String rewardType = rewardItem.getType();
                                    Log.d(TAG, "The user earned the reward. rewardType " + rewardType + ", rewardAmount= " + rewardAmount);

                                    setLastEarnedAmount(rewardAmount);

                                    GAUtils.sendEvent(
                                            context,
                                            "ads_category",
                                            GAUtils.EventAction.ADMOB_REWARDS_ADS_EARNED);

                                    // Runs on each earned reward, separately from the
                                    // AdsCoinEarned event that dismissal posts.
                                    CoinUtilsKt.updateCoinsForUserProfileAndSyncWithBe(
                                            activityContext,
                                            rewardAmount);


                                }
                            });
                        } else {
                            Log.d(TAG, "The rewarded ad wasn't ready yet.");
                        }
                    }

                }
        );
    }


    /**
     * Populates a
     * {@link NativeAdView} object with data from a given
     * {@link NativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView the view to be populated
     */
    private static void populateUnifiedNativeAdView(
            Context context,
            NativeAd nativeAd,
            NativeAdView adView,
            NativeAdMeta adKind) {
        // Each asset view is looked up by a fixed id; an id absent from the inflated layout leaves
        // that view null, and its asset is skipped. A missing icon collapses with GONE, while a
        // missing price, store, rating or advertiser uses INVISIBLE, which keeps its space in the
        // layout.
        Log.d(TAG, "populateUnifiedNativeAdView");

        // Read only to choose the media height below.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // For kinds without allowMedia, the media view is left as the layout defines it and is not
        // registered through setMediaView.
        if (adKind != null && adKind.allowMedia) {
            Log.d(TAG, "populateUnifiedNativeAdView adKind.allowMedia = TRUE");

            // Set the media view.
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            mediaView.setVisibility(View.VISIBLE);
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
            //Resize here
            ViewGroup.LayoutParams params = mediaView.getLayoutParams();
            // Height is 175 dp when the ad carries video and 86 dp otherwise; at density 2.0 that
            // is 350 px or 172 px.
            int mPaddingInDP = vc.hasVideoContent() ? 175 : 86;
            params.height = convertDpToPx(context, mPaddingInDP);
            mediaView.setLayoutParams(params);
            adView.setMediaView(mediaView);
        }


        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        if (adView.getHeadlineView() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }
        if (adView.getBodyView() != null) {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (adView.getCallToActionView() != null) {
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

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

        // Registers the ad with the ad view so impressions and clicks are logged.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Package-private setters let other classes in this package replace the shared rewarded state.
     */
    static void setLastEarnedAmount(int lastEarnedAmount) {
        AdsUtils.lastEarnedAmount = lastEarnedAmount;
    }

    static void setRewardedAd(RewardedAd mRewardedAd) {
        AdsUtils.mRewardedAd = mRewardedAd;
    }

    /**
     * Both shared fields are cleared together so a stale amount never outlives its ad;
     * resetRewards exposes the same reset to the show callbacks and the package.
     */
    private static void resetRewardsAds() {
        mRewardedAd = null;
        lastEarnedAmount = 0;
    }

    static void resetRewards() {
        resetRewardsAds();
    }

    /**
     * A plain request with no extras, used by both the banner and rewarded loads.
     */
    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }
}
