/*
 * Checks, under Robolectric, the order of the loading states the launcher reports while the game
 * starts. Each test reads the states back through Game.logged, which gives the entries logged
 * under NativeLauncher.TAG that carry "state". The tests cover a plain start, a start that retries
 * while offline, and a start that waits for permission to write files.
 */
package org.egret.launcher.fruitblast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RuntimeTest {
    private static List<String> states() {
        return Game.logged(NativeLauncher.TAG, "state");
    }

    @Test
    public void startsTheRuntime() {
        Game.start(new InAppBillingService());

        assertEquals(Arrays.asList("requestingRuntime", "loadingRuntime", "loadingGame", "gameStarted"), states());
        // The game marks its start exactly once, under its own log tag.
        assertEquals(1, ShadowLog.getLogsForTag("__ttttGameStarted_").size());
    }

    @Test
    public void retriesEverySecondWhileOffline() {
        // With -1 as the network type, the launcher finds no connected network and reports a retry
        // instead of loading.
        Game.setNetwork(-1, null);
        Game.start(new InAppBillingService());
        assertEquals(Arrays.asList("requestingRuntime", "retryRequestingRuntime"), states());

        // Idling the main looper for one second runs the queued retry, which fails again, so two
        // more states make four.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(4, states().size());
        Game.setNetwork(ConnectivityManager.TYPE_WIFI, null);
        // With Wi-Fi back, the next retry gets through and the start finishes after the two failed
        // rounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList("requestingRuntime", "retryRequestingRuntime", "requestingRuntime", "retryRequestingRuntime",
                "requestingRuntime", "loadingRuntime", "loadingGame", "gameStarted"), states());
    }

    @Test
    public void asksToWriteFilesAndGoesOnOnlyWhenAllowed() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting the activity asks for the permission under code 1110 and stops after the first
        // state.
        assertEquals(1110, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList("requestingRuntime"), states());

        // A denial and an empty result each log the message and load nothing.
        activity.onRequestPermissionsResult(1110, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(1110, permissions, new int[0]);
        assertEquals(Arrays.asList("No permission to write files", "No permission to write files"),
                Game.logged(NativeLauncher.TAG, "message"));
        assertEquals(1, states().size());

        // A result under any other request code is ignored.
        activity.onRequestPermissionsResult(1111, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, states().size());
        activity.onRequestPermissionsResult(1110, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("requestingRuntime", "loadingRuntime", "loadingGame", "gameStarted"), states());
    }
}
