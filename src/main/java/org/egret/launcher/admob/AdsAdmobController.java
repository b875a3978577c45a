/*
 * Runs the Admob side of the ad requests that AdsGroupController dispatches. init runs once and
 * parses a ';'-separated config string: it passes the first field to MobileAds.initialize and
 * splits the next two on '|'. loadAds creates and stores one video or page unit per placement ID
 * on first use. isAdsReady and showAds look the unit up in those maps. The units' listeners report
 * back through onAdsReady, onAdsLoadError and onAdsClosed, which forward unchanged to
 * AdsGroupController. Every request method checks m_isInit, so calls made before init return false
 * or do nothing.
 */
package org.egret.launcher.admob;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;

import org.egret.launcher.AdsGroupController;

public class AdsAdmobController {
    /**
     * Set before parsing, so a second init call is ignored whatever its argument.
     */
    private static boolean m_isInit = false;
    private static Activity m_activity = null;
    /**
     * Keyed by placement ID; each ID maps to the single unit that loadAds created for it.
     */
    private static HashMap<String, AdsAdmobVideoUnit> m_videoUnits = null;
    private static HashMap<String, AdsAdmobPageUnit> m_pageUnits = null;
    private static String[] m_vungleVideoPlacements = null;
    private static String[] m_vunglePagePlacements = null;

    public static void init(Activity activity, String msg) {

        if (!m_isInit) {
            m_isInit = true;
            m_activity = activity;
            m_videoUnits = new HashMap<String, AdsAdmobVideoUnit>();
            m_pageUnits = new HashMap<String, AdsAdmobPageUnit>();
            // Split drops trailing empty fields. For example, "app;v1|v2;" gives two fields: video
            // placements become ["v1","v2"] and the page list stays null.
            String[] arr = msg.split(";");
            MobileAds.initialize(activity, arr[0]);

            if(arr.length > 1){
                String vungleVideoPlacementsStr = arr[1];
                Log.i("AdsAdmobController", "VungleVideoPlacements:" + vungleVideoPlacementsStr);
                // Without this check, splitting an empty field would store an array holding one
                // empty string.
                if (!vungleVideoPlacementsStr.isEmpty()){
                    m_vungleVideoPlacements = vungleVideoPlacementsStr.split("\\|");
                }
            }

            if(arr.length > 2){
                String vunglePagePlacementsStr = arr[2];
                Log.i("AdsAdmobController", "VunglePagePlacements:" + vunglePagePlacementsStr);
                if (!vunglePagePlacementsStr.isEmpty()){
                    m_vunglePagePlacements = vunglePagePlacementsStr.split("\\|");
                }
            }

        }
    }

    /**
     * Returns a plain AdRequest with no extra options, whichever kind is requested.
     */
    public static AdRequest makeAdRequest(boolean isVideo) {
        return new AdRequest.Builder().build();
    }

    /**
     * True only when a unit exists for the placement and reports ready. Native and Other always
     * return false.
     */
    public static boolean isAdsReady(AdsGroupController.AdsType adsType, String placementID) {
        boolean result = false;

        if(m_isInit){
            switch (adsType) {
                case Video: {
                    AdsAdmobVideoUnit unit = m_videoUnits.get(placementID);
                    result = !(unit == null || !unit.isReady());
                }
                break;
                case Page: {
                    AdsAdmobPageUnit unit = m_pageUnits.get(placementID);
                    result = !(unit == null || !unit.isReady());
                }
                break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Repeated loads for the same placement reuse the stored unit, so its load and ready state
     * carries across calls.
     */
    public static void loadAds(AdsGroupController.AdsType adsType, String placementID) {
        if(m_isInit){
            switch (adsType) {
                case Video: {
                    AdsAdmobVideoUnit unit = m_videoUnits.get(placementID);
                    if (unit == null) {
                        unit = new AdsAdmobVideoUnit(m_activity, placementID);
                        m_videoUnits.put(placementID, unit);
                    }
                    unit.startLoad();
                }
                break;
                case Page: {
                    AdsAdmobPageUnit unit = m_pageUnits.get(placementID);
                    if (unit == null) {
                        unit = new AdsAdmobPageUnit(m_activity, placementID);
                        m_pageUnits.put(placementID, unit);
                    }
                    unit.startLoad();
                }
                break;
                default:
                    break;
            }
        }
    }

    public static void showAds(AdsGroupController.AdsType adsType, int unitID, String placementID) {
        if(m_isInit){
            switch (adsType) {
                case Video: {
                    AdsAdmobVideoUnit unit = m_videoUnits.get(placementID);
                    if (unit != null) {
                        unit.startShow(unitID);
                    } else {
                        // With no unit to show, a failed close is reported at once. The caller
                        // still gets onAdsClosed with success false, and the cancel flag is
                        // lowered.
                        AdsAdmobController.onAdsClosed(unitID, false, adsType);
                    }
                }
                break;
                case Page: {
                    AdsAdmobPageUnit unit = m_pageUnits.get(placementID);
                    if (unit != null) {
                        unit.startShow(unitID);
                    } else {
                        AdsAdmobController.onAdsClosed(unitID, false, adsType);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    public static void doAdsClose(AdsGroupController.AdsType adsType, String placementID) {
        if(!m_isInit)return;
    }

    public static void onAdsReady(String placementID) {
        AdsGroupController.onAdsReady(placementID);
    }

    public static void onAdsLoadError(String placementID, boolean isNoFill) {
        AdsGroupController.onAdsLoadError(placementID, isNoFill);
    }

    public static void onAdsClosed(int unitID, boolean success, AdsGroupController.AdsType adsType) {
        AdsGroupController.onAdsClosed(unitID, success, adsType);
    }

    /**
     * Clears the shared video state and both unit maps, so the next loadAds builds fresh units.
     */
    public static void destroy() {
        if(m_isInit){
            m_activity = null;
            AdsAdmobVideoUnit.destroy();
            m_pageUnits.clear();
            m_videoUnits.clear();
        }
    }

    /**
     * Only the shared rewarded video instance is paused or resumed; interstitial units have no
     * such calls.
     */
    public static void pause() {
        if(m_isInit){
            AdsAdmobVideoUnit.pause();
        }
    }

    public static void resume() {
        if(m_isInit) {
            AdsAdmobVideoUnit.resume();
        }
    }
}
