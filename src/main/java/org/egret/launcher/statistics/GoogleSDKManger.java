/*
 * Connects the game runtime's named external calls to the Play in-app billing service over a bound
 * service connection. init binds the service and registers the handlers. A googlePay call first
 * reports any unconsumed purchases to the game, then on the UI thread looks up the item, starts
 * the purchase with a hashed payload, and expects the activity to pass the purchase result into
 * sdkActivityResult, which checks the payload and consumes the purchase. The steps share static
 * fields: the bound service, activity, product type, request code, payload suffix, last result and
 * order id. init must run first, since the billing paths use the activity, launcher and service it
 * stores.
 */
package org.egret.launcher.statistics;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.login.widget.ProfilePictureView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSDKManger {
    private static String goodsType;
    private static NativeLauncher m_launcher = null;
    private static String m_LastPayOrderID = "";
    /**
     * Purchase state sent as the first field of googlePayResult: -1 while pending, 0 on any
     * failure or cancel, 1 after a successful consume.
     */
    private static int m_PayResult = 0;
    /**
     * Chosen per purchase in the range 1 to 10000; sdkActivityResult ignores results that carry
     * any other request code.
     */
    private static int n_requestCode = 0;
    private static boolean n_IsFromShop = false;
    private static Activity m_Activity;
    private static IInAppBillingService m_PayService;
    private static String m_GasPrice;
    private static ArrayList<String> m_SkusList = new ArrayList();
    static ArrayList<JSONObject> m_SkusJson = new ArrayList();
    /**
     * m_PayService is null until this connects and again after a disconnect; every billing call
     * below sits in a try block catching Exception, so a call made then falls into that block's
     * failure path.
     */
    private static ServiceConnection m_ServerConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            GoogleSDKManger.m_PayService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            GoogleSDKManger.m_PayService = IInAppBillingService.Stub.asInterface(service);
        }
    };
    private static boolean m_IsTestMode = false;
    /**
     * Random suffix kept from purchase start until sdkActivityResult rebuilds the payload hash and
     * compares it.
     */
    private static String m_ExtraStr = "";

    public GoogleSDKManger() {
    }

    /**
     * Binding is asynchronous, so m_PayService stays null until onServiceConnected runs; flag 1 is
     * BIND_AUTO_CREATE.
     */
    public static void init(Activity c, NativeLauncher launcher) {
        m_Activity = c;
        m_launcher = launcher;
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Limits the bind intent to the Play Store package, since Android rejects implicit intents
        // for bindService on newer versions.
        serviceIntent.setPackage("com.android.vending");
        m_Activity.bindService(serviceIntent, m_ServerConnection, 1);
        setExternalInterfaces();
    }

    private static void setExternalInterfaces() {
        m_launcher.setExternalInterface("googlePay", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                // goodsType has to be set before googlePay because setshoplist and
                // getUnConsumedGoods both query by it.
                GoogleSDKManger.goodsType = GoogleSDKManger.checkGoodsType(message);
                GoogleSDKManger.googlePay(message);
            }
        });
        m_launcher.setExternalInterface("googlePayPurchaseToken", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                // Expects "token;orderId". The consume runs with bol false, so its outcome never
                // changes m_PayResult, and the current m_PayResult is reported right away with the
                // given order id.
                String[] data = message.split(";");
                GoogleSDKManger.startConsumeGood(data[0], false);
                GoogleSDKManger.m_LastPayOrderID = data[1];
                GoogleSDKManger.m_launcher.callExternalInterface("googlePayResult", String.valueOf(GoogleSDKManger.m_PayResult) + ";" + GoogleSDKManger.m_LastPayOrderID);
            }
        });
        m_launcher.setExternalInterface("reConsumeGood", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                String n_ConsumedGoods = GoogleSDKManger.getUnConsumedGoods();
                GoogleSDKManger.n_IsFromShop = true;
                // "[]" stands for no purchases and also for a failed query, so both skip the
                // callback.
                if(!"[]".equals(n_ConsumedGoods)) {
                    GoogleSDKManger.m_launcher.callExternalInterface("googlePayPurchaseToken", n_ConsumedGoods);
                }

            }
        });
        m_launcher.setExternalInterface("checkUnConsumedGoods", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                if(!"[]".equals(GoogleSDKManger.getUnConsumedGoods())) {
                    GoogleSDKManger.m_launcher.callExternalInterface("failedConsumeGood", "");
                }

            }
        });
        m_launcher.setExternalInterface("getSubsGoodsData", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                // Signals getGoodsData only when getSubsGoodsData built at least one
                // productId:token entry.
                if(GoogleSDKManger.getSubsGoodsData() != "") {
                    GoogleSDKManger.m_launcher.callExternalInterface("getGoodsData", "");
                }

            }
        });
    }

    public static void googlePay(final String itemID) {
        String n_ConsumedGoods = getUnConsumedGoods();
        if(!"[]".equals(n_ConsumedGoods)) {
            n_IsFromShop = true;
            m_launcher.callExternalInterface("googlePayPurchaseToken", n_ConsumedGoods);
        }

        // Stays -1 only when the purchase UI actually opens; every failure branch in setshoplist
        // sets 0.
        m_PayResult = -1;
        m_IsTestMode = false;
        // setshoplist runs on the UI thread, after the unconsumed-goods report above.
        m_Activity.runOnUiThread(new Runnable() {
            public void run() {
                GoogleSDKManger.setshoplist(itemID);
            }
        });
    }

    private static void setshoplist(final String itemID) {
        m_SkusList.clear();
        m_SkusList.add(itemID);
        Bundle m_Bundle = new Bundle();
        m_Bundle.putStringArrayList("ITEM_ID_LIST", m_SkusList);
        boolean canFindItemID = false;

        try {
            // Queries details for the single item under goodsType; response code 0 means success.
            Bundle skuDetails = m_PayService.getSkuDetails(3, m_Activity.getPackageName(), goodsType, m_Bundle);
            int response = skuDetails.getInt("RESPONSE_CODE");
            if(response == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                Iterator<String> iterator = responseList.iterator();

                while(iterator.hasNext()) {
                    String thisResponse = (String)iterator.next();
                    JSONObject object = new JSONObject(thisResponse);
                    // The match is a substring test, so a product id that is only part of itemID
                    // also matches; the first match wins and its price is kept.
                    if(itemID.contains(object.getString("productId"))) {
                        m_GasPrice = object.getString("price");
                        canFindItemID = true;
                        break;
                    }
                }
            } else {
                m_PayResult = 0;
            }
        } catch (Exception e) {
            m_PayResult = 0;
            Log.d("Facebook_Log", "Exception:" + e.getMessage());
        }

        if(canFindItemID) {
            try {
                // Payload is MD5 of package name, version code and the suffix; for package "a.b",
                // version 7 and suffix "qwertyuiopas" it hashes "a.b7qwertyuiopas".
                m_ExtraStr = getExtraStr(12);
                String n_MD5Str = MD5.md5(m_Activity.getPackageName() + getVersionCode() + m_ExtraStr);
                Bundle buyIntentBundle = m_PayService.getBuyIntent(3, m_Activity.getPackageName(), itemID, "inapp", n_MD5Str);
                if(buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
                    PendingIntent pendingIntent = (PendingIntent)buyIntentBundle.getParcelable("BUY_INTENT");
                    Random n_random = new Random();
                    // nextInt(10000) gives 0 to 9999, so the code ranges from 1 to 10000.
                    n_requestCode = n_random.nextInt(10000) + 1;
                    m_Activity.startIntentSenderForResult(pendingIntent.getIntentSender(), n_requestCode, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
                    // The game is told to close its pay mask only after the purchase screen has
                    // been launched.
                    m_launcher.callExternalInterface("closePayMask", "");
                } else {
                    m_PayResult = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                m_PayResult = 0;
            }
        } else {
            m_PayResult = 0;
        }

    }

    /**
     * Appends letters until the length reaches value; Math.random()*26 truncates to an index from
     * 0 to 25.
     */
    private static String getExtraStr(int value) {
        String initstr = "abcdefghijklmnopqrstuvwxyz";
        String n_Str = "";

        while(n_Str.length() < value) {
            n_Str = n_Str + initstr.charAt((int)(Math.random() * 26.0D));
        }

        return n_Str;
    }

    /**
     * Returns the purchase-data list as text, e.g. "[{...}, {...}]", or "[]" when the response is
     * not OK or the call throws, and clears n_IsFromShop on every call.
     */
    private static String getUnConsumedGoods() {
        n_IsFromShop = false;
        String n_Goods = "[]";

        try {
            Bundle n_getPurchaseg = m_PayService.getPurchases(3, m_Activity.getPackageName(), goodsType, "");
            int n_ponse = n_getPurchaseg.getInt("RESPONSE_CODE");
            if(n_ponse == 0) {
                n_Goods = n_getPurchaseg.getStringArrayList("INAPP_PURCHASE_DATA_LIST").toString();
            }
        } catch (Exception e) {
        }

        if(n_Goods == null) {
            n_Goods = "[]";
        }

        return n_Goods;
    }

    /**
     * With no Wi-Fi or mobile network the consume is skipped silently. Only when bol is true does
     * the outcome set m_PayResult to 1, or to 0 with a failedConsumeGood signal; exceptions are
     * swallowed.
     */
    private static void startConsumeGood(final String value, final boolean bol) {
        m_Activity.runOnUiThread(new Runnable() {
            public void run() {
                boolean z = GoogleSDKManger.getNetworkState();

                try {
                    if(z) {
                        int n_consumeresult = GoogleSDKManger.m_PayService.consumePurchase(3, GoogleSDKManger.m_Activity.getPackageName(), value);
                        if(bol) {
                            if(0 == n_consumeresult) {
                                GoogleSDKManger.m_PayResult = 1;
                            } else {
                                GoogleSDKManger.m_PayResult = 0;
                                GoogleSDKManger.m_launcher.callExternalInterface("failedConsumeGood", "");
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    public static boolean getIsTestMode() {
        return m_IsTestMode;
    }

    /**
     * Falls back to 0 when the package lookup fails, which would change the payload hash.
     */
    public static int getVersionCode() {
        int n_Version = 0;

        try {
            PackageInfo n_PackageInfo = m_Activity.getPackageManager().getPackageInfo(m_Activity.getPackageName(), 0);
            n_Version = n_PackageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return n_Version;
    }

    /**
     * True only if the active network is available and is Wi-Fi (type 1) or mobile (type 0);
     * Ethernet or no network yields false.
     */
    private static boolean getNetworkState() {
        boolean isConnected = true;
        boolean m_IsWifiNetWork = false;
        boolean m_IsMobileNetWork = false;
        Activity activity = m_Activity;
        Activity unusedActivity = m_Activity;
        ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService("connectivity");
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if(info != null && info.isAvailable()) {
            boolean isType;
            if(info.getType() == 1) {
                isType = true;
            } else {
                isType = false;
            }

            m_IsWifiNetWork = isType;
            if(info.getType() == 0) {
                isType = true;
            } else {
                isType = false;
            }

            m_IsMobileNetWork = isType;
        }

        if(!m_IsWifiNetWork && !m_IsMobileNetWork) {
            isConnected = false;
        }

        return isConnected;
    }

    public static void sdkActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes -1 and 0 are RESULT_OK and RESULT_CANCELED; a cancel sets 0 without
        // notifying the game.
        if(requestCode == n_requestCode) {
            switch(resultCode) {
                case -1:
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String purchaseToken = "";

                    try {
                        JSONObject n_JsonObject = new JSONObject(purchaseData);
                        m_LastPayOrderID = n_JsonObject.getString("orderId");
                        // Rebuilds the hash with the current m_ExtraStr, so a newer googlePay
                        // started before this result arrives replaces the suffix and the check
                        // fails.
                        if(n_JsonObject.getString("developerPayload").contains(MD5.md5(m_Activity.getPackageName() + getVersionCode() + m_ExtraStr))) {
                            n_IsFromShop = true;
                            purchaseToken = n_JsonObject.getString("purchaseToken");
                            // When called on the UI thread, runOnUiThread runs the consume at
                            // once, so the report below already holds 1 or 0; from another thread
                            // it can still carry -1.
                            startConsumeGood(purchaseToken , true);
                        } else {
                            m_PayResult = 0;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.i(ProfilePictureView.TAG, "sdkActivityResult: " + String.valueOf(m_PayResult) );
                    // Sends "result;orderId;token"; if the JSON fails to parse, the token stays
                    // empty and the result keeps its earlier value.
                    m_launcher.callExternalInterface("googlePayResult", String.valueOf(m_PayResult) + ";" + m_LastPayOrderID +";"+ purchaseToken);
                    break;
                case 0:
                    m_PayResult = 0;
            }
        }

    }

    private static String checkGoodsType(String id) {
        // The three listed ids are queried as "subs"; every other id as "inapp".
        return !id.equals("31001") && !id.equals("31016") && !id.equals("31017")?"inapp":"subs";
    }

    /**
     * Builds "productId:purchaseToken;" for each owned subscription, e.g. "p1:t1;p2:t2;", skips
     * entries that fail to parse, and returns "" when there are none or the query fails.
     */
    public static String getSubsGoodsData() {
        ArrayList<String> n_Goods = new ArrayList();

        try {
            Bundle n_getPurchaseg = m_PayService.getPurchases(3, m_Activity.getPackageName(), "subs", "");
            int n_ponse = n_getPurchaseg.getInt("RESPONSE_CODE");
            if(n_ponse == 0) {
                n_Goods = n_getPurchaseg.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            }
        } catch (Exception e) {
        }

        String data = "";
        if(n_Goods.size() != 0) {
            for(int i = 0; i < n_Goods.size(); ++i) {
                try {
                    JSONObject purchaseData = new JSONObject((String)n_Goods.get(i));
                    String productId = purchaseData.getString("productId");
                    String purchaseToken = purchaseData.getString("purchaseToken");
                    data = data + productId + ":" + purchaseToken + ";";
                } catch (Exception e) {
                }
            }
        }
        return data;
    }

    private interface IRuntimeInterface {
        void callback(String message);
    }
}
