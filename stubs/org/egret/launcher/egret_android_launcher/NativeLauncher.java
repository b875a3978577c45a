package org.egret.launcher.egret_android_launcher;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * Stand-in for the Egret engine's launcher, which is not rebuilt: it reports the loading states
 * of a runtime it does not download, shows a plain view for the game, and carries the named calls
 * between the game's JavaScript and the app. Every state and every reply to the game is written
 * to Android's log under TAG.
 */
public class NativeLauncher {
    public static final String TAG = "NativeLauncher";
    public int closeLoadingViewAutomatically;
    public int clearGameCache;
    public int logLevel;
    private final NativeActivity m_activity;
    private final HashMap<String, INativePlayer.INativeInterface> m_interfaces = new HashMap<>();

    NativeLauncher(NativeActivity activity) {
        m_activity = activity;
    }

    public void initViews(FrameLayout rootLayout) {
        rootLayout.addView(new View(m_activity));
    }

    public void loadRuntime(String token) {
        report("requestingRuntime");
        ConnectivityManager connectivity = (ConnectivityManager) m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            report("retryRequestingRuntime");
        } else if (m_activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            m_activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1110);
        } else {
            c();
        }
    }

    /** Goes on loading once files may be written. */
    public void c() {
        report("loadingRuntime");
        report("loadingGame");
    }

    public void startRuntime(boolean showFPS) {
        report("gameStarted");
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        m_interfaces.put(name, nativeInterface);
    }

    /** A reply to the game, logged as "name message". */
    public void callExternalInterface(String name, String message) {
        Log.i(TAG, name + " " + message);
    }

    /** The game's side of the bridge: its JavaScript calls the interface registered under name. */
    public void callFromGame(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = m_interfaces.get(name);
        if (nativeInterface == null) {
            Log.w(TAG, "no interface " + name);
        } else {
            nativeInterface.callback(message);
        }
    }

    private void report(String state) {
        Log.i(TAG, "state " + state);
        m_activity.progressCallback.onCallback(state, 0);
    }
}
