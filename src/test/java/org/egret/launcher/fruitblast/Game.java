package org.egret.launcher.fruitblast;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's side of the app and the game's JavaScript side, for Launch and the tests.
 */
final class Game {
    /** Starts MainActivity for a player who allowed storage, with this billing service on the device. */
    static MainActivity start(IBinder billingService) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billingService);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The game's JavaScript calls the interface registered under name. */
    static void play(MainActivity activity, String name, String message) {
        activity.launcher.callFromGame(name, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What was logged under tag as "kind rest", the rest of each, in order; replies are logged by name. */
    static List<String> logged(String tag, String kind) {
        List<String> rests = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(kind + " ")) {
                rests.add(item.msg.substring(kind.length() + 1));
            }
        }
        return rests;
    }

    static List<String> replies(String name) {
        return logged(NativeLauncher.TAG, name);
    }

    /** A connected network of this type with this extra info; a negative type is no network. */
    static void setNetwork(int type, String extraInfo) {
        NetworkInfo network = null;
        if (type >= 0) {
            network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf(network).setExtraInfo(extraInfo);
        }
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }
}
