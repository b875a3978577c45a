/*
 * Wraps one Admob interstitial for a single placement ID and tracks whether a load is pending and
 * whether an ad is ready. The listener clears or sets these flags and reports each load, failure
 * and close through AdsAdmobController. startLoad must finish with onAdLoaded before startShow
 * does anything. The unit ID passed to startShow is kept and echoed back in the close report.
 */
package org.egret.launcher.admob;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.egret.launcher.AdsGroupController;

public class AdsAdmobPageUnit {
    private com.google.android.gms.ads.InterstitialAd m_ad = null;
    private boolean m_isInLoad = false;
    private boolean m_isReady = false;
    private boolean m_isBroken = false;
    /**
     * Set on each startShow and read by onAdClosed, so the close goes to the most recent show
     * request.
     */
    private int m_unitID = 0;
    private String m_logTag = "AdsAdmobPageUnit";
    private AdsGroupController.AdsType m_adsType = AdsGroupController.AdsType.Page;

    AdsAdmobPageUnit(Context context, String placement) {
        m_ad = new InterstitialAd(context);
        m_ad.setAdUnitId(placement);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(m_logTag, m_ad.getAdUnitId() + " Ready");
                m_isInLoad = false;
                m_isReady = true;
                AdsAdmobController.onAdsReady(m_ad.getAdUnitId());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Codes not listed below are logged as "Unknown" and reported with isNoFill false.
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
                Log.i(m_logTag, m_ad.getAdUnitId() + " Load Error by " + errorMsg);
                m_isInLoad = false;
                m_isReady = false;
                AdsAdmobController.onAdsLoadError(m_ad.getAdUnitId(), isNoFill);
            }

            @Override
            public void onAdOpened() {
                Log.i(m_logTag, m_ad.getAdUnitId() + " Show");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i(m_logTag, m_ad.getAdUnitId() + " Click");
            }

            // An interstitial close always reports success true; only the video unit ties success
            // to a reward.
            @Override
            public void onAdClosed() {
                Log.i(m_logTag, m_ad.getAdUnitId() + " Close");
                m_isReady = false;
                m_isInLoad = false;
                AdsAdmobController.onAdsClosed(m_unitID, true, m_adsType);
            }
        };

        m_ad.setAdListener(adListener);
    }

    public void startLoad() {
        // While a request is pending, further loads are ignored and no extra callback fires.
        if (!m_isInLoad && !m_isBroken) {
            // If the SDK already holds a loaded ad, readiness is reported at once without a new
            // request.
            m_isReady = m_ad.isLoaded();
            if (m_isReady) {
                AdsAdmobController.onAdsReady(m_ad.getAdUnitId());
            } else {
                m_isInLoad = true;
                Log.i(m_logTag, m_ad.getAdUnitId() + " Load");
                m_ad.loadAd(AdsAdmobController.makeAdRequest(false));
            }
        }
    }

    public void startShow(int unitID) {
        m_unitID = unitID;
        // The flag can say ready while the SDK no longer has the ad. That case is reported as a
        // failed close instead of calling show. If the flag is false, neither branch runs and no
        // callback is sent.
        if (m_isReady && !m_ad.isLoaded()) {
            m_isReady = false;
            AdsAdmobController.onAdsClosed(m_unitID, false, m_adsType);
        } else if (m_isReady && !m_isBroken) {
            m_isReady = false;
            m_ad.show();
        }

    }

    public boolean isReady() {
        return m_isReady;
    }

    public boolean isBroken() {
        return m_isBroken;
    }

    public int getUnitID(){
        return m_unitID;
    }

}
