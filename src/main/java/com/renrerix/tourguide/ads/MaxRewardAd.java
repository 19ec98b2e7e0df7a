package com.renrerix.tourguide.ads;

import android.app.Activity;
import android.util.Log;

import com.renrerix.tourguide.AppConfig;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import java.util.Random;

public class MaxRewardAd {
    public static Boolean autoDisplay = false;
    public static MaxRewardedAd rewardedAd = null;
    public static AdManagerDatabaseHandler adManagerDatabaseHandler = null;
    public static Activity anActivity = null;
    public static String anType;
    // Picks one of two rewarded ad units at random
    private static String getMaxRewardAdUnitId(String anType, Boolean autoDisplay) {
        String unitId = "YOUR_MAX_REWARDED_AD_UNIT_ID_1";
        try {
            Random r = new Random();
            // nextInt(2) + 1 yields 1 or 2 evenly. A 2 picks unit 1 and a 1 picks unit 2, so the
            // initial assignment acts only as a fallback.
            int rand = r.nextInt( 2 ) + 1;
            if (rand == 2) {
                unitId = "YOUR_MAX_REWARDED_AD_UNIT_ID_1";
            } else {
                unitId = "YOUR_MAX_REWARDED_AD_UNIT_ID_2";
            }
        } catch (Exception e) {

        }
        return unitId;
    }

    /**
     * Replaces all static state on every call, so rewarded callbacks always use the latest
     * activity, type and autoDisplay flag.
     */
    public static void load(Activity activity, String anType, Boolean autoDisplay) {
        adManagerDatabaseHandler = new AdManagerDatabaseHandler(activity);
        MaxRewardAd.autoDisplay = autoDisplay;
        anActivity = activity;
        MaxRewardAd.anType = anType;
        // Takes the rewarded instance from MaxRewardedAd.getInstance for the chosen unit id rather
        // than constructing one.
        rewardedAd = MaxRewardedAd.getInstance(getMaxRewardAdUnitId(anType,autoDisplay), activity );
        rewardedAd.setListener(maxRewardedAdListener);
        // Subscribed users load only when appStatus() holds and canPushAd allows anType today.
        // Unsubscribed users always load.
        if (adManagerDatabaseHandler.isSubscribed()) {
            if (adManagerDatabaseHandler.appStatus()) {
                if (Utils.canPushAd(activity, MaxRewardAd.anType)) {rewardedAd.loadAd();} } }
        else {
            rewardedAd.loadAd();
        }
    }

    public static void showAd() {
        // load() must have run first, because rewardedAd starts as null. Calls made while the ad
        // is not ready do nothing.
        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
        }
    }

    public static MaxRewardedAdListener maxRewardedAdListener = new MaxRewardedAdListener() {
        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            Log.d("MaxReward","onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            Log.d("MaxReward","onRewardedVideoCompleted");
            // Here the impression is recorded only when the video completes, not when it is
            // displayed. A skipped video adds nothing to the daily count.
            if (adManagerDatabaseHandler.isSubscribed()) {
                try {
                    // If saveAction throws, saveImpression is skipped and the exception is
                    // swallowed.
                    adManagerDatabaseHandler.saveAction(AppConfig.ADVERTISING_ID, ad.getNetworkName(), "Impression", ad.getRevenue(), AppLovinSdk.getInstance(anActivity).getConfiguration().getCountryCode());
                    Utils.saveImpression(anActivity, anType);
                } catch (Exception e)  {

                }
            }
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            Log.d("MaxReward", "onUserRewarded");
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            Log.d("MaxReward", "onAdLoaded");
            if (autoDisplay) {
                showAd();
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            Log.d("MaxReward", "onAdDisplayed");
            // Only manual shows advance INTERSTITIAL_POSITION. This is the same counter the
            // fullscreen ad uses.
            if (!autoDisplay) {
                AppConfig.INTERSTITIAL_POSITION++;
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            Log.d("MaxReward", "onAdHidden");
            // Destroyed on hide, so another show requires calling load() again.
            if (rewardedAd != null) {
                rewardedAd.destroy();
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            Log.d("MaxReward", "onAdClicked");
            if (adManagerDatabaseHandler.isSubscribed()) {
                try {
                    adManagerDatabaseHandler.saveAction(AppConfig.ADVERTISING_ID, ad.getNetworkName(), "Click", ad.getRevenue(), AppLovinSdk.getInstance(anActivity).getConfiguration().getCountryCode());
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // Load failures are only logged. Nothing retries, and autoDisplay never triggers.
            Log.d("MaxReward", error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            Log.d("MaxReward", error.getMessage());
        }
    };
}
