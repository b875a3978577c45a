package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook's Audience Network, whose ad service is not rebuilt: an interstitial,
 * dismissed as soon as it is shown.
 */
public class InterstitialAd extends Ad {
    public InterstitialAd(Context context, String placementId) {
        super(context);
    }

    public void setAdListener(InterstitialAdListener listener) {
        m_listener = listener;
    }

    @Override
    public void show() {
        super.show();
        ((InterstitialAdListener) m_listener).onInterstitialDismissed(this);
    }
}
