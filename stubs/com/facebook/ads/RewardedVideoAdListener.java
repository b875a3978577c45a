package com.facebook.ads;

/**
 * Stand-in for Facebook's Audience Network, whose ad service is not rebuilt: a rewarded video's
 * events.
 */
public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
