package org.egret.launcher.facebook;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.HashMap;

import org.egret.launcher.AdsGroupController;
import org.egret.launcher.fruitblast.MainActivity;

/**
 * Keeps one Audience Network ad per placement ID for each ad type: Video as a rewarded video and
 * Page as an interstitial; other types are ignored. Every operation does nothing until init has
 * run.
 */
public class AdsFacebookController {
    private static boolean m_isInit = false;
    private static Activity m_activity = null;
    private static HashMap<String, RewardedVideoAd> m_videoAds = null;
    private static HashMap<String, InterstitialAd> m_pageAds = null;
    private static HashMap<String, Integer> m_unitIDs = null;
    private static String m_logTag = "AdsFacebookController";

    /**
     * Only the first call has effect.
     */
    public static void init(MainActivity activity) {
        if (!m_isInit) {
            m_isInit = true;
            m_activity = activity;
            m_videoAds = new HashMap<String, RewardedVideoAd>();
            m_pageAds = new HashMap<String, InterstitialAd>();
            m_unitIDs = new HashMap<String, Integer>();
        }
    }

    public static boolean isAdsReady(AdsGroupController.AdsType adsType, String placementID) {
        boolean result = false;

        if (m_isInit) {
            switch (adsType) {
                case Video: {
                    RewardedVideoAd ad = m_videoAds.get(placementID);
                    result = ad != null && ad.isAdLoaded();
                }
                break;
                case Page: {
                    InterstitialAd ad = m_pageAds.get(placementID);
                    result = ad != null && ad.isAdLoaded();
                }
                break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * The first load of a placement creates and caches its ad; later loads reuse it.
     */
    public static void loadAds(AdsGroupController.AdsType adsType, String placementID) {
        if (m_isInit) {
            switch (adsType) {
                case Video: {
                    RewardedVideoAd ad = m_videoAds.get(placementID);
                    if (ad == null) {
                        ad = new RewardedVideoAd(m_activity, placementID);
                        ad.setAdListener(new AdsListener(adsType, placementID));
                        m_videoAds.put(placementID, ad);
                    }
                    Log.i(m_logTag, placementID + " Load");
                    ad.loadAd();
                }
                break;
                case Page: {
                    InterstitialAd ad = m_pageAds.get(placementID);
                    if (ad == null) {
                        ad = new InterstitialAd(m_activity, placementID);
                        ad.setAdListener(new AdsListener(adsType, placementID));
                        m_pageAds.put(placementID, ad);
                    }
                    Log.i(m_logTag, placementID + " Load");
                    ad.loadAd();
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * With no loaded ad for the placement, the game is told at once that the ad closed without
     * success, so it is not left waiting for a close.
     */
    public static void showAds(AdsGroupController.AdsType adsType, int unitID, String placementID) {
        if (m_isInit) {
            m_unitIDs.put(placementID, unitID);
            switch (adsType) {
                case Video: {
                    RewardedVideoAd ad = m_videoAds.get(placementID);
                    if (ad != null && ad.isAdLoaded()) {
                        ad.show();
                    } else {
                        AdsGroupController.onAdsClosed(unitID, false, adsType);
                    }
                }
                break;
                case Page: {
                    InterstitialAd ad = m_pageAds.get(placementID);
                    if (ad != null && ad.isAdLoaded()) {
                        ad.show();
                    } else {
                        AdsGroupController.onAdsClosed(unitID, false, adsType);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    public static void doAdsClose(AdsGroupController.AdsType adsType, String placementID) {
        if (!m_isInit) return;
    }

    /**
     * Destroys the placement's ad and forgets it, so the next load makes a new one.
     */
    public static void destroyAds(AdsGroupController.AdsType adsType, String placementID) {
        if (m_isInit) {
            Ad ad = null;
            switch (adsType) {
                case Video:
                    ad = m_videoAds.remove(placementID);
                    break;
                case Page:
                    ad = m_pageAds.remove(placementID);
                    break;
                default:
                    break;
            }
            if (ad != null) {
                ad.destroy();
            }
        }
    }

    /**
     * Reports one placement's events to AdsGroupController. Only no fill is flagged on a load
     * error; a video succeeds only when it was completed, a page always.
     */
    private static class AdsListener implements InterstitialAdListener, RewardedVideoAdListener {
        private final AdsGroupController.AdsType m_adsType;
        private final String m_placementID;
        private boolean m_isCompleted = false;

        AdsListener(AdsGroupController.AdsType adsType, String placementID) {
            m_adsType = adsType;
            m_placementID = placementID;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.i(m_logTag, m_placementID + " Ready");
            AdsGroupController.onAdsReady(m_placementID);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.i(m_logTag, m_placementID + " Load Error by " + adError.getErrorMessage());
            AdsGroupController.onAdsLoadError(m_placementID, adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Log.i(m_logTag, m_placementID + " Close");
            AdsGroupController.onAdsClosed(m_unitIDs.get(m_placementID), true, m_adsType);
        }

        // Only recorded here; it is reported to the game when the video closes.
        @Override
        public void onRewardedVideoCompleted() {
            Log.i(m_logTag, m_placementID + " Rewarded");
            m_isCompleted = true;
        }

        @Override
        public void onRewardedVideoClosed() {
            Log.i(m_logTag, m_placementID + " Close");
            AdsGroupController.onAdsClosed(m_unitIDs.get(m_placementID), m_isCompleted, m_adsType);
            m_isCompleted = false;
        }
    }
}
