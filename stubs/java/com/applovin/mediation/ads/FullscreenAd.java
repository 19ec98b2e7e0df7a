/*
 * Stand-in for the AppLovin MAX ad SDK: what its interstitial and rewarded ads share. A load
 * answers on the main thread and makes the ad ready; showing a ready ad displays it, plays it
 * (see played) and hides it again; destroy ends the ad.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class FullscreenAd<L extends MaxAdListener> {

    protected L listener;
    private MaxAd ad;

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                ad = new ServedAd();
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        if (ad == null || listener == null) {
            return;
        }
        MaxAd shown = ad;
        ad = null;
        listener.onAdDisplayed(shown);
        played(shown);
        if (listener != null) {
            listener.onAdHidden(shown);
        }
    }

    /** What happens between display and hide. */
    protected void played(MaxAd ad) {
    }

    public void destroy() {
        ad = null;
        listener = null;
    }
}
