package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook's Audience Network, whose ad service is not rebuilt: a full-screen ad for
 * one placement. A load is answered on the main thread, loaded with an active network, else with
 * AdError.NETWORK_ERROR; the ad stays loaded until shown or destroyed.
 */
public abstract class Ad {
    private final Context m_context;
    AdListener m_listener;
    private boolean m_isLoaded = false;

    Ad(Context context) {
        m_context = context;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                m_isLoaded = network != null && network.isConnected();
                if (m_isLoaded) {
                    m_listener.onAdLoaded(Ad.this);
                } else {
                    m_listener.onError(Ad.this, AdError.NETWORK_ERROR);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return m_isLoaded;
    }

    /** Opens the ad, which the player then dismisses. */
    public void show() {
        m_isLoaded = false;
    }

    public void destroy() {
        m_isLoaded = false;
    }
}
