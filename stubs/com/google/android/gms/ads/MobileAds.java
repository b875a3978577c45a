package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for Google Mobile Ads, whose ad service is not rebuilt: its ads load whenever the
 * device has an active network.
 */
public class MobileAds {
    private static RewardedVideoAd s_rewardedVideoAd = null;

    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "initialize " + applicationCode);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (s_rewardedVideoAd == null) {
            s_rewardedVideoAd = new RewardedVideoAd(context);
        }
        return s_rewardedVideoAd;
    }

    /** Whether a load can be answered with an ad. */
    public static boolean isOnline(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
