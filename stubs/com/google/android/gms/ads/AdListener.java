package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads, whose ad service is not rebuilt: an interstitial's events.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
