/*
 * Wraps Admob's single rewarded video instance. The SDK object, its listener and all load, ready,
 * shown and reward flags are static, so every unit shares them, and each instance holds only its
 * placement ID. Only one placement can be loading, ready or showing at a time. m_lastPlacementID
 * records whose load is in flight, and every listener callback reports against that ID. A close
 * counts as success only when onRewarded fired during that showing.
 */
package org.egret.launcher.admob;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.egret.launcher.AdsGroupController;

public class AdsAdmobVideoUnit {
    private static RewardedVideoAd m_ad = null;
    private static RewardedVideoAdListener m_adListener = null;
    private static Context m_context = null;
    private static boolean m_isInLoad = false;
    private static boolean m_isReady = false;
    private static boolean m_isCompleted = false;
    private static boolean m_isInShown = false;
    /**
     * Set by startShow and echoed in the close report, whichever unit made the call.
     */
    private static int m_unitID = 0;
    private static String m_logTag = "AdsAdmobVideoUnit";
    private static AdsGroupController.AdsType m_adsType = AdsGroupController.AdsType.Video;
    /**
     * Replaced only when a real load request is sent, so listener logs and reports name the
     * placement that owns the shared ad.
     */
    private static String m_lastPlacementID = "";
    /**
     * The only per-instance state; startLoad compares it with m_lastPlacementID to see whether
     * this unit owns the shared ad.
     */
    private String m_placementID = null;

    AdsAdmobVideoUnit(Context context, String placement) {
        if (m_context == null) {
            m_context = context;
        }
        if (m_ad == null) {
            m_ad = MobileAds.getRewardedVideoAdInstance(context);
        }
        if (m_adListener == null) {
            // Kept in the shared field, so the shared ad gets one listener
            m_adListener = new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.i(m_logTag, m_lastPlacementID + " Ready");
                    m_isInLoad = false;
                    m_isReady = true;
                    AdsAdmobController.onAdsReady(m_lastPlacementID);
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.i(m_logTag, m_lastPlacementID + " Show");

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Log.i(m_logTag, m_lastPlacementID + " Close");
                    // A close with no showing started through startShow is logged and not
                    // reported, and the reward flag is reset so it cannot carry into the next
                    // showing.
                    if (!m_isInShown) {
                        Log.i(m_logTag, m_lastPlacementID + " Multi close error!!");
                        m_isCompleted = false;
                        return;
                    }
                    m_isReady = false;
                    m_isInLoad = false;
                    m_isInShown = false;
                    // Success reflects whether onRewarded ran before the close; the flag is reset
                    // right after so the next showing starts unrewarded.
                    AdsAdmobController.onAdsClosed(m_unitID, m_isCompleted, m_adsType);
                    m_isCompleted = false;
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    Log.i(m_logTag, m_lastPlacementID + " Rewarded");
                    // Only records the reward; the report waits until the close callback.
                    m_isCompleted = true;
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    Log.i(m_logTag, m_lastPlacementID + " Click");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    String errorMsg = "Unknown";
                    boolean isNoFill = false;
                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            errorMsg = "internal error";
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            errorMsg = "invalid request";
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            errorMsg = "network error";
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            errorMsg = "no fill";
                            isNoFill = true;
                            break;
                    }
                    Log.i(m_logTag, m_lastPlacementID + " Load Error by " + errorMsg);
                    m_isInLoad = false;
                    m_isReady = false;
                    AdsAdmobController.onAdsLoadError(m_lastPlacementID, isNoFill);
                }
            };

            m_ad.setRewardedVideoAdListener(m_adListener);
        }
        m_placementID = placement;
    }

    public void startLoad() {
        // Another placement holds the shared ad, so this one fails at once with isNoFill false.
        // For example, while A is loading, B.startLoad reports a load error for B and A's load
        // continues.
        if ((m_isInLoad || m_isReady || m_isInShown) && !m_lastPlacementID.equals(m_placementID)) {
            AdsAdmobController.onAdsLoadError(m_placementID, false);
        } else if (!m_isInLoad) {
            // When this placement already owns a loaded ad, readiness is reported again with no
            // new request.
            m_isReady = m_ad.isLoaded();
            if (m_isReady) {
                AdsAdmobController.onAdsReady(m_placementID);
            } else {
                m_isInLoad = true;
                Log.i(m_logTag, m_placementID + " Load");
                // Set before loadAd so the listener reports the result under this placement.
                m_lastPlacementID = m_placementID;
                m_ad.loadAd(m_placementID, AdsAdmobController.makeAdRequest(true));
            }
        }
    }

    public void startShow(int unitID) {
        m_unitID = unitID;
        if (m_isReady && !m_ad.isLoaded()) {
            m_isReady = false;
            AdsAdmobController.onAdsClosed(m_unitID, false, m_adsType);
        } else if (m_isReady) {
            m_isReady = false;
            // Set before show so the close callback passes the guard and gets reported.
            m_isInShown = true;
            m_ad.show();
        }
    }

    public boolean isReady() {
        return m_isReady;
    }

    public int getUnitID() {
        return m_unitID;
    }

    /**
     * Does nothing unless a unit was constructed. It clears the shared instance and its load,
     * ready, reward and show flags so the next unit gets a fresh one from the SDK and can load.
     */
    public static void destroy() {
        if (m_context != null) {
            m_isInLoad = false;
            m_isReady = false;
            m_isCompleted = false;
            m_isInShown = false;
            m_adListener = null;
            m_ad.destroy(m_context);
            m_context = null;
            m_ad = null;
        }
    }

    /**
     * Does nothing before the first unit is built or after destroy, since m_ad is null then.
     */
    public static void pause() {
        if (m_ad != null) {
            m_ad.pause(m_context);
        }
    }

    public static void resume() {
        if (m_ad != null) {
            m_ad.resume(m_context);
        }
    }
}
