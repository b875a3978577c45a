package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads, whose ad service is not rebuilt: a load is answered on the main
 * thread, loaded with an active network, else with a network error; show opens the ad and then
 * dismisses it.
 */
public class InterstitialAd {
    private final Context m_context;
    private String m_adUnitId;
    private AdListener m_listener;
    private boolean m_isLoaded = false;

    public InterstitialAd(Context context) {
        m_context = context;
    }

    public void setAdUnitId(String adUnitId) {
        m_adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return m_adUnitId;
    }

    public void setAdListener(AdListener listener) {
        m_listener = listener;
    }

    public boolean isLoaded() {
        return m_isLoaded;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                m_isLoaded = MobileAds.isOnline(m_context);
                if (m_isLoaded) {
                    m_listener.onAdLoaded();
                } else {
                    m_listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    public void show() {
        m_isLoaded = false;
        m_listener.onAdOpened();
        m_listener.onAdClosed();
    }
}
