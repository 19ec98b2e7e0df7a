package com.renrerix.tourguide.ads;

import android.app.Activity;
import android.util.Log;

import com.renrerix.tourguide.AppConfig;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

import java.util.Random;

public class MaxFullscreenAd {
    public static Boolean autoDisplay = false;
    public static MaxInterstitialAd interstitialAd = null;
    public static AdManagerDatabaseHandler adManagerDatabaseHandler = null;
    public static Activity anActivity = null;
    public static String anType;
    // Picks one of two interstitial ad units at random
    private static String getMaxInterstitialAdUnitId(String anType, Boolean autoDisplay) {
        String unitId = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID_1";
        try {
            Random r = new Random();
            // nextInt(2) + 1 gives 1 or 2 with equal odds. A 2 selects unit 1 and a 1 selects unit
            // 2, so the initial value is only a fallback.
            int rand = r.nextInt( 2 ) + 1;
            if (rand == 2) {
                unitId = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID_1";
            } else {
                unitId = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID_2";
            }
        } catch (Exception e) {

        }
        return unitId;
    }

    /**
     * Replaces all static state on every call, so listener callbacks always act on the most recent
     * load's activity, type and flag.
     */
    public static void load(Activity activity, String anType, Boolean autoDisplay) {
        adManagerDatabaseHandler = new AdManagerDatabaseHandler(activity);
        MaxFullscreenAd.autoDisplay = autoDisplay;
        anActivity = activity;
        MaxFullscreenAd.anType = anType;
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new MaxInterstitialAd(getMaxInterstitialAdUnitId(anType,autoDisplay), activity );
        interstitialAd.setListener(maxAdListener);
        // Subscribed users load only when appStatus() holds and the daily cap for anType allows
        // it. Everyone else loads with no check.
        if (adManagerDatabaseHandler.isSubscribed()) {
            if (adManagerDatabaseHandler.appStatus()) {
                if (Utils.canPushAd(activity, MaxFullscreenAd.anType)) {interstitialAd.loadAd();}} }
        else {
            interstitialAd.loadAd();
        }
    }

    public static void showAd() {
        // Needs load() to have run first, since interstitialAd starts as null. A shown ad that is
        // not ready is skipped silently.
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

    public static MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            Log.d("MaxAdViewFullscreen", "onAdLoaded");
            // With autoDisplay on, the ad is shown as soon as it is loaded, with no further caller
            // action.
            if (autoDisplay) {
                showAd();
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            Log.d("MaxAdViewFullscreen", "onAdDisplayed");
            // Only manually shown ads advance INTERSTITIAL_POSITION; auto-displayed ones leave it
            // unchanged.
            if (!autoDisplay) {
                AppConfig.INTERSTITIAL_POSITION++;
            }
            if (adManagerDatabaseHandler.isSubscribed()) {
                try {
                    // saveAction runs before saveImpression, so if it throws, the daily impression
                    // count is not raised. Errors here are swallowed.
                    adManagerDatabaseHandler.saveAction(AppConfig.ADVERTISING_ID, ad.getNetworkName(), "Impression", ad.getRevenue(), AppLovinSdk.getInstance(anActivity).getConfiguration().getCountryCode());
                    Utils.saveImpression(anActivity, anType);
                } catch (Exception e)  {

                }
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            Log.d("MaxAdViewFullscreen", "onAdHidden");
            // The ad is destroyed after each hide, so a later show needs a fresh load() first.
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            Log.d("MaxAdViewFullscreen", "onAdClicked");
            if (adManagerDatabaseHandler.isSubscribed()) {
                try {
                    adManagerDatabaseHandler.saveAction(AppConfig.ADVERTISING_ID, ad.getNetworkName(), "Click", ad.getRevenue(), AppLovinSdk.getInstance(anActivity).getConfiguration().getCountryCode());
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // The failure is only logged. No retry is made, and a pending autoDisplay never fires.
            Log.d("MaxAdViewFullscreen", error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            Log.d("MaxAdViewFullscreen", error.getMessage());
        }
    };
}
