/*
 * Hosts an Egret game runtime inside an Android activity and links the game script to native ad,
 * analytics, crash-report, Facebook and Google helpers. onCreate builds the views, initializes
 * those helpers, registers the named external interfaces the game can call, installs a progress
 * callback that retries runtime requests and starts the game, and finally calls loadRuntime. Game
 * requests arrive through the setExternalInterface handlers, and answers go back through
 * callExternalInterface, directly or via talkToEgret. Facebook login is asynchronous: the login
 * result reaches the CallbackManager through onActivityResult, then a Graph request runs, and
 * isConnectFacebook decides which game function receives the reply.
 */
package org.egret.launcher.fruitblast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Arrays;

import org.egret.launcher.AdsGroupController;
import org.egret.launcher.admob.AdsAdmobController;
import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.egret.launcher.egret_android_launcher.NativeCallback;
import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.egret.launcher.egret_android_launcher.t;
import org.egret.launcher.facebook.AdsFacebookController;
import org.egret.launcher.statistics.GoogleSDKManger;
import org.egret.launcher.statistics.Um_Fb_SDKManger;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

/**
 * Uses the inherited launcher field throughout; m_launcher is the same object, kept for
 * GoogleSDKManger.init.
 */
public class MainActivity extends NativeActivity {

    /**
     * Passed to every loadRuntime call, both the first one in onCreate and each delayed retry.
     */
    private final String token = "YOUR_EGRET_TOKEN";
    //    appflyersSDK
    private static String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * Passed to startRuntime when the loadingGame stage is reported; false means no frame-rate
     * display.
     */
    private final boolean showFPS = false;                          // 是否显示FPS
    /**
     * Assigned in onCreate and used as the Context for toasts, Facebook login and network checks
     * in later callbacks.
     */
    private Activity m_activity;                                      // Activity
    private FrameLayout rootLayout = null;
    private FrameLayout backGround = null;
    private ImageView view = null;


    /**
     * Snapshot taken once in onCreate; the getNettype and isFaceBookInLogin handlers call
     * getNetype again rather than reading this field.
     */
    private int netType;
    /**
     * Created in facebookLoginInit; onActivityResult dereferences it, so facebookLoginInit must
     * have run before any activity result arrives.
     */
    private CallbackManager m_callbackManager;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so the
     * delayed runtime retries run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Chooses the game function for the Graph reply: false sends it to facebookLogin, true to
     * connectFacebook.
     */
    private boolean isConnectFacebook = false;
    /**
     * True when an access token already exists at startup, and cleared by the logout interface.
     */
    private boolean isFaceBookInLogin = false;

    private NativeLauncher m_launcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        rootLayout = findViewById(R.id.rootLayout);
        backGround = findViewById(R.id.background);

        m_launcher = launcher;

        // The game view goes into rootLayout, while the splash image below goes into a separate
        // background container that the isFaceBookInLogin handler later empties.
        launcher.initViews(rootLayout);

        view = new ImageView(this.getApplicationContext());
        view.setImageResource(R.drawable.denglubeijingtu);
        backGround.addView(view);

        m_activity = this;

        // Ad controllers are initialized before the interfaces are registered, because the loadAds
        // and showAds handlers call them directly.
        AdsGroupController.init(this);
        AdsFacebookController.init(this);

        // 设置外部接口
        setExternalInterfaces();

        AppsFlyerLib.getInstance().init(AF_DEV_KEY, null, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this.getApplication(), AF_DEV_KEY);


        //  bugly sdk init
        CrashReport.initCrashReport(this.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // Supplies the deviceId that the deviceId, login and Graph replies embed.
        Um_Fb_SDKManger.init(getApplicationContext(), launcher);

        // Must run before any login, since it creates the callback manager that onActivityResult
        // forwards to.
        facebookLoginInit();
        GoogleSDKManger.init(m_activity, m_launcher);
        netType = getNetype(this.getApplicationContext());

        launcher.closeLoadingViewAutomatically = 1;                     // 自动关闭加载界面
        launcher.clearGameCache = 0;                                    // 加载时不清除游戏缓存
        launcher.logLevel = 2;                   // 控制台打印出v信息（0 确认所有，1 错误和警告，2 错误，3 不显示）

        // Only two stages act: retryRequestingRuntime schedules another load, and loadingGame
        // starts the runtime; all other stages are ignored.
        progressCallback = new NativeCallback() {
            @Override
            public void onCallback(String type, int data) {
                switch (type) {
                    case "requestingRuntime":
                        break;
                    case "loadingRuntime":
                        break;
                    case "loadRuntimeFailed":
                        break;
                    case "retryRequestingRuntime":

                        // Each retry event schedules exactly one new loadRuntime attempt after
                        // 1000 ms with the same token, so repeated failures keep retrying at that
                        // pace.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                launcher.loadRuntime(token);
                            }
                        }, 1000);

                        break;
                    case "loadingGame":
                        launcher.startRuntime(showFPS);
                        break;

                    case "gameStarted":
                        Log.i("__ttttGameStarted_", "onCallback: ");
                        break;
                    default:

                        break;
                }
            }
        };

        launcher.loadRuntime(token);                                                       // Start NativePlayer
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1110 is handled, and only on API 23 or later, where runtime
        // permissions exist; other results are ignored.
        if (requestCode != 1110 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Only the first grant result is checked; an empty or null array, such as from a cancelled
        // request, is treated the same as a denial.
        if (grantResults != null && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                t.a("No permission to write files");
            } else {
                launcher.c();
            }
        } else {
            t.a("No permission to write files");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook callback manager sees the result first so a login result reaches the
        // callback registered in facebookLoginInit; GoogleSDKManger then gets the same result.
        m_callbackManager.onActivityResult(requestCode, resultCode, data);
        GoogleSDKManger.sdkActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setExternalInterfaces() {
        // Logs the incoming text and always answers callJS with a fixed string, whatever was sent.
        launcher.setExternalInterface("callNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String messageFromNative) {
                Log.d("Egret Launcher", messageFromNative);

                // 回调JS侧的函数，参数为字符串。
                launcher.callExternalInterface("callJS", "message from native");
            }
        });
        launcher.setExternalInterface("getDeviceId", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String messageFromNative) {
                launcher.callExternalInterface("sendDeviceId", Um_Fb_SDKManger.deviceId);
            }
        });
        launcher.setExternalInterface("getInitDeviceId", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String messageFromNative) {
                // The reply joins deviceId and version code with a semicolon, for example deviceId
                // "abc" and version code 12 give "abc;12".
                launcher.callExternalInterface("sendInitDeviceId", Um_Fb_SDKManger.deviceId
                        + ";" + GoogleSDKManger.getVersionCode());
                Log.d("sendInitDeviceId.", Um_Fb_SDKManger.deviceId
                        + ";" + GoogleSDKManger.getVersionCode());
            }
        });
        launcher.setExternalInterface("getNettype", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String messageFromNative) {
                // Answers under the same name with the getNetype code as text, one of "-1", "1",
                // "2" or "3".
                launcher.callExternalInterface("getNettype",
                        String.valueOf(getNetype(m_activity.getApplicationContext())));
            }
        });
        launcher.setExternalInterface("facebookLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String messageFromNative) {
                // Resets the routing flag so that this login's Graph reply goes to facebookLogin
                // even after an earlier connectFacebook.
                isConnectFacebook = false;
                faceBookLogin();
            }
        });
        launcher.setExternalInterface("isFaceBookInLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String messageFromNative) {
                // View removal is posted to the UI thread, since only that thread may change the
                // view tree; it clears the splash image.
                runOnUiThread(new Runnable() {
                    public void run() {
                        backGround.removeAllViews();
                    }
                });

                // With no active network the game receives "-1"; otherwise it receives deviceId
                // and subscription data joined by "|".
                if (getNetype(m_activity.getApplicationContext()) == -1) {
                    talkToEgret("isFaceBookInLogin", String.valueOf(-1));
                } else {
                    talkToEgret("isFaceBookInLogin", Um_Fb_SDKManger.deviceId + "|" + GoogleSDKManger.getSubsGoodsData());
                }
            }
        });
        launcher.setExternalInterface("logout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String messageFromNative) {
                isFaceBookInLogin = false;
                LoginManager.getInstance().logOut();
                talkToEgret("logout", "");
            }
        });
        launcher.setExternalInterface("connectFacebook", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String messageFromNative) {
                // Makes the Graph reply go to connectFacebook instead of facebookLogin, until
                // the next facebookLogin resets it.
                isConnectFacebook = true;
                faceBookLogin();
            }
        });
        launcher.setExternalInterface("loadAds", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String messageFromNative) {
                showToast("loadAds");

                // Expects four colon-separated parts with the first two numeric, for example
                // "1:2:x:y" calls loadAds(1, 2, "x", "y"); fewer parts throw
                // ArrayIndexOutOfBoundsException and non-numeric ones NumberFormatException.
                String[] arr = messageFromNative.split(":");
                AdsGroupController.loadAds(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), arr[2], arr[3]);
            }
        });
        launcher.setExternalInterface("showAds", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String messageFromNative) {
                showToast("showAds");

                String[] arr = messageFromNative.split(":");
                // Same split as loadAds, but the first three parts are parsed as integers, for
                // example "1:0:3:z" calls showAds(1, 0, 3, "z").
                AdsGroupController.showAds(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), Integer.parseInt(arr[2]), arr[3]);
            }
        });
        launcher.setExternalInterface("sendAdmobString", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String messageFromNative) {
                Log.i("sendAdmobString", messageFromNative);
                // AdMob is initialized only when the game sends this string, not in onCreate.
                AdsAdmobController.init(m_activity, messageFromNative);
            }
        });
        launcher.setExternalInterface("showToast", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String messageFromNative) {
                showToast("showToast");
                // Shows "showToast", then the message.
                showToast(messageFromNative);
            }
        });
        launcher.setExternalInterface("launchAppDetail", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String messageFromNative) {
                launchAppDetail();
            }
        });
    }

    /**
     * 与EGRET沟通
     *
     * @param functionName 方法名字
     * @param param        需要的属性
     */
    public void talkToEgret(String functionName, String param) {
        // Calls the named game-side function with param; most game replies in this activity go
        // through here.
        launcher.callExternalInterface(functionName, param);
    }

    /**
     * 提示信息
     */
    public void showToast(final String content) {
        // Posts the toast to the UI thread, so handlers can call it from whatever thread they run
        // on.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(m_activity, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics sessions follow the activity lifecycle, and the game is told "resume" with an
        // empty parameter after them.
        MobclickAgent.onResume(this);
        UMGameAgent.onResume(this);
        talkToEgret("resume", "");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, telling the game "pause" after the analytics agents are paused.
        MobclickAgent.onPause(this);
        UMGameAgent.onPause(this);
        talkToEgret("pause", "");
    }

    private void facebookLoginInit() {
        // A token that already exists at startup marks the user as logged in without a new login.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            isFaceBookInLogin = true;
        } else {
            isFaceBookInLogin = false;
        }
        // 创建回调管理器
        m_callbackManager = CallbackManager.Factory.create();
        // 注册登录回调
        LoginManager.getInstance().registerCallback(m_callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // 成功后调用获取数据
                        getFaceBookData(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.i("onCancel", "onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.i("failed", "failed" + exception);
                    }
                });
    }

    private void faceBookLogin() {
        // The result comes back through onActivityResult and then the callback registered in
        // facebookLoginInit.
        LoginManager.getInstance().logInWithReadPermissions(m_activity,
                Arrays.asList("public_profile", "email", "user_friends"));
    }

    // 获取Facebook的個人資訊
    private void getFaceBookData(AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object,
                                            GraphResponse response) {
                        Profile
                                .getCurrentProfile();
                        // Stays empty when the Graph response has no object, so the game then
                        // receives an empty string.
                        String str = "";
                        if (object != null) {
                            String fb_id = object.optString("id");
                            String fb_name = object.optString("name");
                            JSONObject fb_pictureObject = object.optJSONObject("picture");
                            JSONObject fb_dataPiciture = fb_pictureObject.optJSONObject("data");
                            String pictureUrl = fb_dataPiciture.optString("url");
                            JSONObject fb_friendsObject = object.optJSONObject("friends");
                            String fb_friendsData = fb_friendsObject.optString("data");
                            // Six fields joined by "|": id, name, picture url, deviceId, friends
                            // data as JSON text, subscription data, for example
                            // "42|Ann|url|dev|[]|subs".
                            str = fb_id + "|" + fb_name
                                    + "|" + pictureUrl + "|" + Um_Fb_SDKManger.deviceId + "|" + fb_friendsData + "|" + GoogleSDKManger.getSubsGoodsData();
                        }
                        // The flag is read when the asynchronous reply arrives, so a facebookLogin
                        // or connectFacebook call made in between changes the target.
                        if (!isConnectFacebook) {
                            talkToEgret("facebookLogin", str);
                        } else {
                            talkToEgret("connectFacebook", str);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // The field list must keep picture and friends, because the callback reads both objects.
        parameters.putString("fields", "id,name,picture,friends");      //需要获取的数据
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Returns -1 with no active network, 1 for Wi-Fi, 3 for mobile whose extra info equals "cmnet"
     * ignoring case, 2 for other mobile, and -1 for any other network type.
     */
    public int getNetype(Context context) {
        int netType = -1;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String netInfo = networkInfo.getExtraInfo();
            if (netInfo != null
                    && netInfo.toLowerCase().equals("cmnet")) {
                netType = 3;
            } else {
                netType = 2;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        }
        return netType;
    }

    /**
     * 打开应用商店中本应用的详情页
     */
    public void launchAppDetail() {
        // Builds a market URI from this app's package name, so the store opens this app's own
        // page.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK makes the store open in its own task, separate from the game's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
