package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Stand-in for Google Mobile Ads, whose ad service is not rebuilt: the app's one rewarded video.
 * A load is answered on the main thread, loaded with an active network, else with a network
 * error; show opens the video, rewards it as watched to the end, and closes it.
 */
public class RewardedVideoAd {
    private final Context m_context;
    private RewardedVideoAdListener m_listener;
    private boolean m_isLoaded = false;

    public RewardedVideoAd(Context context) {
        m_context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        m_listener = listener;
    }

    public boolean isLoaded() {
        return m_isLoaded;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                m_isLoaded = MobileAds.isOnline(m_context);
                if (m_isLoaded) {
                    m_listener.onRewardedVideoAdLoaded();
                } else {
                    m_listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    public void show() {
        m_isLoaded = false;
        m_listener.onRewardedVideoAdOpened();
        m_listener.onRewardedVideoStarted();
        m_listener.onRewarded(new RewardItem() {
        });
        m_listener.onRewardedVideoAdClosed();
    }

    public void destroy(Context context) {
        m_isLoaded = false;
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }
}
