package org.egret.launcher.egret_android_launcher;

/**
 * Stand-in for the Egret engine's launcher: receives each loading state the launcher reports.
 */
public interface NativeCallback {
    void onCallback(String type, int data);
}
