package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook's Audience Network, whose ad service is not rebuilt: a rewarded video,
 * watched to the end and closed as soon as it is shown.
 */
public class RewardedVideoAd extends Ad {
    public RewardedVideoAd(Context context, String placementId) {
        super(context);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        m_listener = listener;
    }

    @Override
    public void show() {
        super.show();
        ((RewardedVideoAdListener) m_listener).onRewardedVideoCompleted();
        ((RewardedVideoAdListener) m_listener).onRewardedVideoClosed();
    }
}
