package org.egret.launcher.egret_android_launcher;

import android.util.Log;

/**
 * Stand-in for the Egret engine's launcher: its message to the player, written to the log.
 */
public class t {
    public static void a(String message) {
        Log.w(NativeLauncher.TAG, "message " + message);
    }
}
