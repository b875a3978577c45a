/*
 * Forwards named game-runtime events to Umeng analytics and a Facebook app-event logger, and
 * builds a device identifier. init configures Umeng, registers one handler per event name,
 * computes deviceId and then creates the Facebook logger. Each handler turns the runtime's message
 * string into a level, payment or counter event. Ad code reports ad requests and shows through the
 * two statistical methods. The identifier takes the telephony id, else the MAC, else the Android
 * ID, and then appends the MAC.
 */
package org.egret.launcher.statistics;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.egret.launcher.AdsGroupController;
import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.egret.runtime.launcherInterface.INativePlayer;

public class Um_Fb_SDKManger {
    private static final String UMID="YOUR_UMENG_APP_KEY";
    private static NativeLauncher m_launcher = null;
    static Context m_context;
    private static AppEventsLogger fbEventLogger;

    /**
     * Set by init with colons removed; for example, id "abc" plus MAC "aa:bb" gives "abcaa:bb" and
     * then "abcaabb".
     */
    public static String deviceId;
    public static void init(Context context,NativeLauncher launcher){
        m_launcher = launcher;
        String Channel = "Umeng";
        String Version="1.0.2";
        m_context = context;
        // The channel passed to Umeng is Channel plus Version, giving "Umeng1.0.2".
        UMConfigure.init(context,UMID,Channel+Version,1,null);

        //友盟;
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME);
        UMGameAgent.init(context);
        // The onFinishLevel handler reads fbEventLogger, which init assigns only at its end, so
        // the logger is set after the handlers are registered.
        setExternalInterfaces();

        deviceId = getDeviceInfo(m_context);
        deviceId = deviceId.replace(":","");


        //facebook事件;
        fbEventLogger = AppEventsLogger.newLogger(context);
    }

    private static void setExternalInterfaces(){
        m_launcher.setExternalInterface("onStartLevel", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // The message is used directly as the level name; onFinishLevel and onFailedLevel
                // close the level under the same name.
                UMGameAgent.startLevel(s);
            }
        });

        m_launcher.setExternalInterface("onFinishLevel", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                UMGameAgent.finishLevel(s);

                Bundle parameters = new Bundle();
                // The level name goes in the fb_mobile_level_achieved parameter of a Facebook
                // event also named onFinishLevel.
                parameters.putString("fb_mobile_level_achieved", s);
                fbEventLogger.logEvent("onFinishLevel", parameters);
            }
        });

        m_launcher.setExternalInterface("onFailedLevel", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                UMGameAgent.failLevel(s);
            }
        });
        m_launcher.setExternalInterface("pay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Expects two integers separated by ";"; "6;60" becomes pay(6, 60, 1), with the
                // third argument always 1.
                String[] arr = s.split(";");
                UMGameAgent.pay(Integer.parseInt(arr[0]),Integer.parseInt(arr[1]),1);
            }
        });

        m_launcher.setExternalInterface("fiveStageFinish", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                MobclickAgent.onEvent(m_context, "fiveStageFinish");
            }
        });

        m_launcher.setExternalInterface("fruitKingStart", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                MobclickAgent.onEvent(m_context, "fruitKingStart");
            }
        });

        m_launcher.setExternalInterface("useGold", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Expects "type;amount"; "shop;50" counts event "gold" with type=shop and value
                // 50.
                String[] arr = s.split(";");
                Map<String,String> map_value = new HashMap<String,String>();
                map_value.put("type",arr[0]);
                MobclickAgent.onEventValue(m_context, "gold",map_value, Integer.parseInt(arr[1]));
            }
        });

        m_launcher.setExternalInterface("adsScenceAskCount", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Map<String,String> map_value = new HashMap<String,String>();
                map_value.put("type","ask");
                // The message becomes the event id with spaces removed, so "main menu" counts
                // under "mainmenu" with type=ask; the show handler below does the same with
                // type=show.
                MobclickAgent.onEventValue(m_context, s.replace(" ",""),map_value, 1);
            }
        });
        m_launcher.setExternalInterface("adsScenceShowCount", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Map<String,String> map_value = new HashMap<String,String>();
                map_value.put("type","show");
                MobclickAgent.onEventValue(m_context, s.replace(" ",""),map_value, 1);
            }
        });

        m_launcher.setExternalInterface("selfEvent", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // The message itself is the event id, with no attributes.
                MobclickAgent.onEvent(m_context, s);
            }
        });

        m_launcher.setExternalInterface("btnTap", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Map<String,String> map_value = new HashMap<String,String>();
                // The message is recorded as the type attribute of a fixed btnTap event with value
                // 1; apiErrorInfo below works the same way.
                map_value.put("type",s);
                MobclickAgent.onEventValue(m_context, "btnTap",map_value, 1);
            }
        });

        m_launcher.setExternalInterface("apiErrorInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Map<String,String> map_value = new HashMap<String,String>();
                map_value.put("type",s);
                MobclickAgent.onEventValue(m_context, "apiErrorInfo",map_value, 1);
            }
        });

        m_launcher.setExternalInterface("start_icon", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                MobclickAgent.onEvent(m_context, "start_icon");
            }
        });
        m_launcher.setExternalInterface("start_game", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                MobclickAgent.onEvent(m_context, "start_game");
            }
        });
        m_launcher.setExternalInterface("start_level", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                MobclickAgent.onEvent(m_context, "start_level");
            }
        });
    }

    //广告请求统计
    public static void adsRequireStatistical(AdsGroupController.AdsType adsType, String unitID){
        // adsRequire is always counted; Page and Video types add a per-type event with unitID as
        // its type, and other types get only the generic count.
        MobclickAgent.onEvent(m_context, "adsRequire");
        Map<String,String> map_value = new HashMap<String,String>();
        map_value.put("type",unitID);
        if(adsType == AdsGroupController.AdsType.Page){
            MobclickAgent.onEventValue(m_context, "pageAdsRequire",map_value, 1);
        }else if(adsType == AdsGroupController.AdsType.Video){
            MobclickAgent.onEventValue(m_context, "vedioAdsRequire",map_value, 1);
        }
    }

    //广告显示统计
    public static void adsShowStatistical(AdsGroupController.AdsType adsType, String unitID){
        // Counts ad shows the same way as adsRequireStatistical counts requests.
        MobclickAgent.onEvent(m_context, "adsShow");
        Map<String,String> map_value = new HashMap<String,String>();
        map_value.put("type",unitID);
        if(adsType == AdsGroupController.AdsType.Page){
            MobclickAgent.onEventValue(m_context, "pageAdsShow",map_value, 1);
        }else if(adsType == AdsGroupController.AdsType.Video){
            MobclickAgent.onEventValue(m_context, "vedioAdsShow",map_value, 1);
        }
    }

    /**
     * 获取deviceid
     */
    public static String getDeviceInfo(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            // The telephony id is read only when READ_PHONE_STATE is granted.
            if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
                try {
                    device_id = tm.getDeviceId();
                } catch (SecurityException e) {
                    // Android 10 and later refuse it to apps; the MAC or Android ID stands in
                }
            }
            String mac = getMac(context);

            // Fallback order: the telephony id, then the MAC, then the Android ID when both are
            // empty.
            if( TextUtils.isEmpty(device_id) ){
                device_id = mac;
            }

            if( TextUtils.isEmpty(device_id) ){
                device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
            }

            // The MAC is appended even when it already served as the id; with no telephony id and
            // MAC "aa:bb" the result is "aa:bbaa:bb".
            return device_id + mac;
        }catch(Exception e){
            e.printStackTrace();
        }
        // Any exception in the steps above makes the result null.
        return null;
    }


    /**
     * 获取设备MAC 地址
     */
    public static String getMac(Context context) {
        // A null context yields an empty string; on Android 6.0 and later, NetworkInterface is
        // tried first and WifiManager is the fallback.
        String mac = "";
        if (context == null) {
            return mac;
        }

        // 如果是6.0以下，直接通过wifimanager获取
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getMacBySystemInterface(context);
            return mac;
        } else {
            mac = getMacByJavaAPI();
            if (!TextUtils.isEmpty(mac)) {
                return mac;
            } else {
                mac = getMacBySystemInterface(context);
                return mac;
            }
        }
    }

    /**
     * 通过 NetworkInterface 读取第一个 wlan0 或 eth0 的 MAC 地址
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static String getMacByJavaAPI() {
        // Stops at the first interface named wlan0 or eth0 and returns null if it has no hardware
        // address; null is also returned when neither exists or enumeration throws.
        String macAddress = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface netInterface = interfaces.nextElement();
                if (!"wlan0".equals(netInterface.getName()) && !"eth0".equals(netInterface.getName())) {
                    continue;
                }
                byte[] mac = netInterface.getHardwareAddress();

                if (mac != null && mac.length != 0) {
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        // %02X formats a negative byte as its unsigned value, so bytes 0x0A, 0xFF
                        // give "0A:FF:", then "0A:FF" after dropping the final colon, and "0a:ff"
                        // after lowercasing.
                        buf.append(String.format("%02X:", aMac));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    macAddress = buf.toString().toLowerCase(Locale.getDefault());
                }
                return macAddress;
            }
        } catch (Throwable e) {
        }
        return macAddress;
    }

    /**
     * 通过 WifiManager 获取 MAC 地址
     */
    private static String getMacBySystemInterface(Context context) {
        // Returns "" without ACCESS_WIFI_STATE, on a null context, or on any error; otherwise it
        // returns the address WifiInfo reports.
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            if (checkPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                WifiInfo info = wifi.getConnectionInfo();
                return info.getMacAddress();
            } else {
                return "";
            }
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * On Android 6.0 and later this calls Context.checkSelfPermission by reflection, and any
     * reflection failure counts as denied. Earlier versions ask PackageManager whether this
     * package holds the permission, and a null context always yields false.
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;

        if (context == null) {
            return result;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Throwable e) {
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

}
