package com.facebook.ads;

/**
 * Stand-in for Facebook's Audience Network, whose ad service is not rebuilt: a load's answer.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);
}
