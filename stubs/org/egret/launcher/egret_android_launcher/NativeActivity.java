package org.egret.launcher.egret_android_launcher;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Egret engine's launcher activity: makes the launcher, which reports its
 * loading states to progressCallback.
 */
public class NativeActivity extends Activity {
    public NativeLauncher launcher;
    protected NativeCallback progressCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launcher = new NativeLauncher(this);
    }
}
