package com.facebook.ads;

/**
 * Stand-in for Facebook's Audience Network, whose ad service is not rebuilt: an interstitial's
 * events.
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDismissed(Ad ad);
}
