/*
 * Routes ad requests that arrive as integer platform and type codes to the Facebook or Admob
 * controller. It also passes those controllers' ready, load-error and closed events back to the
 * activity through talkToEgret. init must run first, because every other method except isAdsReady
 * and isCancelPlatformCallNativeAds uses the stored activity. Load, show, close, destroy and
 * platform-init requests are posted to the UI thread, where the codes are converted to enums
 * before the platform switch. A static cancel flag is raised when a Video or Page ad is shown and
 * lowered 100 ms after one closes; a set counter keeps a stale delayed write from overriding a
 * newer one.
 */
package org.egret.launcher;

import org.egret.launcher.admob.AdsAdmobController;
import org.egret.launcher.facebook.AdsFacebookController;
import org.egret.launcher.fruitblast.MainActivity;
import org.egret.launcher.statistics.Um_Fb_SDKManger;

public class AdsGroupController {
    public enum AdsPlatform {
        Facebook, Admob, Vungle, Unity, Mobvista, IronSource, Applovin,
    }

    public enum AdsType {
        Video, Page, Native, Other,
    }

    /**
     * Set only by init; until then any method that posts to the UI thread or calls talkToEgret
     * dereferences null and throws NullPointerException.
     */
    private static MainActivity m_activity = null;

    /**
     * Raised by showAds for Video and Page ads and lowered after their close; read through
     * isCancelPlatformCallNativeAds.
     */
    private static boolean m_isCancelPlatformCallNativeAds = false;
    /**
     * Incremented by every setCancelPlatformCallNativeAds call so a delayed write can tell whether
     * a newer call came after it.
     */
    private static volatile int m_cancelPlatformCallNativeAdsSetCount = 0;
    public static void init(MainActivity activity) {
        m_activity = activity;
    }

    /**
     * Runs on the caller's thread, unlike the other requests. Platforms with no case here return
     * false; for example, code 3 becomes Vungle and falls through the switch.
     */
    public static boolean isAdsReady(int _platform, int _adsType, String placementID) {
        AdsPlatform platform = _convertToAdsPlatform(_platform);
        AdsType adsType = _convertToAdsType(_adsType);
        boolean result = false;
        switch (platform) {
            case Facebook:
                result = AdsFacebookController.isAdsReady(adsType, placementID);
                break;
            case Admob:
                result = AdsAdmobController.isAdsReady(adsType, placementID);
                break;
        }

        return result;
    }

    public static void loadAds(final int _platform, final int _adsType, final String placementID, final String unitID) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsPlatform platform = _convertToAdsPlatform(_platform);
                AdsType adsType = _convertToAdsType(_adsType);
                // The statistic is recorded for every platform code, even ones the switch below
                // does not handle.
                Um_Fb_SDKManger.adsRequireStatistical(adsType, unitID);
                switch (platform) {
                    case Facebook:
                        AdsFacebookController.loadAds(adsType, placementID);
                        break;
                    case Admob:
                        AdsAdmobController.loadAds(adsType, placementID);
                        break;
                }
            }
        });
    }

    /**
     * Only Facebook has a destroy path here; any other platform code does nothing.
     */
    public static void destroyAds(final int _platform, final int _adsType, final String placementID) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsPlatform platform = _convertToAdsPlatform(_platform);
                AdsType adsType = _convertToAdsType(_adsType);
                switch (platform) {
                    case Facebook:
                        AdsFacebookController.destroyAds(adsType, placementID);
                        break;
                }

            }

        });

    }

    /**
     * unitID is an int here, turned into a string for the statistics call and passed as is to the
     * controller, which echoes it back in onAdsClosed.
     */
    public static void showAds(final int _platform, final int _adsType, final int unitID, final String placementID) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsPlatform platform = _convertToAdsPlatform(_platform);
                AdsType adsType = _convertToAdsType(_adsType);
                Um_Fb_SDKManger.adsShowStatistical(adsType, String.valueOf(unitID));

                // Full-screen kinds raise the flag with delay 0, so it is set before the
                // platform's show call runs.
                if (adsType == AdsType.Page || adsType == AdsType.Video) {
                    setCancelPlatformCallNativeAds(true, 0);
                }

                switch (platform) {
                    case Facebook:
                        AdsFacebookController.showAds(adsType, unitID, placementID);
                        break;
                    case Admob:
                        AdsAdmobController.showAds(adsType, unitID, placementID);
                        break;
                }
            }
        });
    }

    public static void showAdsScene(final String adsScene) {
        // The payload is "0:" followed by the scene, for example "0:shop".
        m_activity.talkToEgret("showAdsScene", "0:" + adsScene);
    }

    public static void doAdsClose(final int _platform, final int _adsType, final String placementID) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsPlatform platform = _convertToAdsPlatform(_platform);
                AdsType adsType = _convertToAdsType(_adsType);
                switch (platform) {
                    case Facebook:
                        AdsFacebookController.doAdsClose(adsType, placementID);
                        break;
                    case Admob:
                        AdsAdmobController.doAdsClose(adsType, placementID);
                        break;
                }
            }
        });
    }

    public static void onAdsReady(String placementID) {
        // Payload is the placement ID followed by ":0", for example "abc:0".
        m_activity.talkToEgret("onAdsReady", placementID + ":0");
    }

    public static void onAdsLoadError(String placementID, boolean isNoFill) {
        // The second field is 1 for a no-fill failure and 0 for any other failure, for example
        // "abc:1".
        m_activity.talkToEgret("onAdsLoadError", placementID + ":" + (isNoFill ? 1 : 0));
    }

    /**
     * Called by both platform controllers when an ad ends or when a show could not start. For
     * example, unitID 7 with success true sends "7:1".
     */
    public static void onAdsClosed(int unitID, boolean success, AdsType adsType) {
        if (adsType == AdsType.Page || adsType == AdsType.Video) {
            // The 100 ms delay keeps the flag raised briefly after close. A new show within that
            // window bumps the counter, so this delayed write is dropped.
            setCancelPlatformCallNativeAds(false, 100);
        }

        String successCode = success ? "1" : "0";
        m_activity.talkToEgret("onAdsClosed", unitID + ":" + successCode);
    }

    /**
     * _appID reaches only Admob, where AdsAdmobController.init parses it as a ';'-separated config
     * string. Facebook init takes just the activity.
     */
    public static void doAdsInit(final int _platform, final int _adsType, final String _appID) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsPlatform platform = _convertToAdsPlatform(_platform);
                _convertToAdsType(_adsType);
                switch (platform) {
                    case Facebook:
                        AdsFacebookController.init(m_activity);
                        break;
                    case Admob:
                        AdsAdmobController.init(m_activity, _appID);
                        break;
                }
            }
        });
    }

    /**
     * A delay of 0 sets the flag at once on the calling thread. Any other delay sets it from a new
     * thread after sleeping, unless another call came in meanwhile. If that thread is interrupted,
     * the value is never applied.
     */
    public static void setCancelPlatformCallNativeAds(final boolean value, final int delayMilliseconds){
        // Worked case: a show sets the count to 5 and the flag true; the close sets the count to 6
        // and starts a thread. A show 50 ms later sets the count to 7, so the thread wakes, sees 7
        // differs from 6 and leaves the flag true.
        final int setCount = ++m_cancelPlatformCallNativeAdsSetCount;
        if (delayMilliseconds == 0){
            m_isCancelPlatformCallNativeAds = value;
        }else {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delayMilliseconds);
                        // Only the most recent call may write, so an older delayed value cannot
                        // overwrite a newer one.
                        if (setCount == m_cancelPlatformCallNativeAdsSetCount) {
                            m_isCancelPlatformCallNativeAds = value;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
        }
    }
    public static boolean isCancelPlatformCallNativeAds(){
        return m_isCancelPlatformCallNativeAds;
    }


    /**
     * Codes 1 to 7 map in enum declaration order. Any other code, including 0 or negatives, falls
     * back to Facebook.
     */
    private static AdsPlatform _convertToAdsPlatform(int platform) {
        AdsPlatform ads = AdsPlatform.Facebook;
        switch (platform) {
            case 1:
                ads = AdsPlatform.Facebook;
                break;
            case 2:
                ads = AdsPlatform.Admob;
                break;
            case 3:
                ads = AdsPlatform.Vungle;
                break;
            case 4:
                ads = AdsPlatform.Unity;
                break;
            case 5:
                ads = AdsPlatform.Mobvista;
                break;
            case 6:
                ads = AdsPlatform.IronSource;
                break;
            case 7:
                ads = AdsPlatform.Applovin;
                break;
        }
        return ads;
    }

    /**
     * Codes 1, 2 and 3 give Video, Page and Native. Anything else becomes Other, which no
     * controller switch handles.
     */
    private static AdsType _convertToAdsType(int adsType) {
        AdsType type = AdsType.Other;
        switch (adsType) {
            case 1:
                type = AdsType.Video;
                break;
            case 2:
                type = AdsType.Page;
                break;
            case 3:
                type = AdsType.Native;
                break;
            default:
                break;
        }
        return type;
    }

    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
}
