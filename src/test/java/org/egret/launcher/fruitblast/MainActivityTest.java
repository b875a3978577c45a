/*
 * Checks MainActivity's own replies to the game: the callNative answer, device IDs, network type,
 * toasts and the store page. It also checks the order in which resume and pause reach the
 * analytics agents and the launcher. Most tests start the app through Game and read the replies it
 * logs by name.
 */
package org.egret.launcher.fruitblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.egret.launcher.statistics.Um_Fb_SDKManger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void callNativeAnswersCallJS() {
        // The message "hello" is answered through callJS with a fixed text.
        Game.play(Game.start(new InAppBillingService()), "callNative", "hello");

        assertEquals(Arrays.asList("message from native"), Game.replies("callJS"));
    }

    @Test
    public void deviceIdsAreSent() {
        MainActivity activity = Game.start(new InAppBillingService());
        Game.play(activity, "getDeviceId", "");
        Game.play(activity, "getInitDeviceId", "");

        assertEquals(Arrays.asList(Um_Fb_SDKManger.deviceId), Game.replies("sendDeviceId"));
        // getInitDeviceId sends the same ID as getDeviceId, followed by ";102".
        assertEquals(Arrays.asList(Um_Fb_SDKManger.deviceId + ";102"), Game.replies("sendInitDeviceId"));
    }

    @Test
    public void aDeviceIdRefusedDespiteThePermissionIsReplacedByAnother() {
        Application application = RuntimeEnvironment.getApplication();
        // The permission is granted, yet the telephony service still refuses the phone's ID.
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Game.play(Game.start(new InAppBillingService()), "getDeviceId", "");

        // An ID is still set and sent even though the phone's own ID was refused.
        assertNotNull(Um_Fb_SDKManger.deviceId);
        assertEquals(Arrays.asList(Um_Fb_SDKManger.deviceId), Game.replies("sendDeviceId"));
    }

    @Test
    public void getNettypeTellsTheNetwork() {
        MainActivity activity = Game.start(new InAppBillingService());
        // Wi-Fi gives 1, mobile gives 2, mobile whose extra info is "CMNet" gives 3, and no
        // network gives -1.
        Game.setNetwork(ConnectivityManager.TYPE_WIFI, null);
        Game.play(activity, "getNettype", "");
        Game.setNetwork(ConnectivityManager.TYPE_MOBILE, null);
        Game.play(activity, "getNettype", "");
        Game.setNetwork(ConnectivityManager.TYPE_MOBILE, "CMNet");
        Game.play(activity, "getNettype", "");
        Game.setNetwork(-1, null);
        Game.play(activity, "getNettype", "");

        assertEquals(Arrays.asList("1", "2", "3", "-1"), Game.replies("getNettype"));
    }

    @Test
    public void showToastShowsItsNameThenTheMessage() {
        Game.play(Game.start(new InAppBillingService()), "showToast", "Level up");

        // Two toasts are shown: first the call's name, then its message.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("showToast"));
        assertEquals("Level up", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchAppDetailOpensTheStoreInANewTask() {
        MainActivity activity = Game.start(new InAppBillingService());
        Game.play(activity, "launchAppDetail", "");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store page is addressed by the app's package name, and FLAG_ACTIVITY_NEW_TASK must
        // be among the intent's flags.
        assertEquals("market://details?id=org.egret.launcher.fruitblast", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void resumeAndPauseAreToldAfterTheAnalytics() {
        // Builds the activity directly rather than through Game.start, since only the lifecycle
        // logs are read.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause();

        List<String> told = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // matches must cover the whole message, so the launcher's lifecycle entries are its
            // name followed by a space and an empty rest, as in "resume ".
            if (item.msg.matches("onResume|onPause|resume |pause ")) {
                told.add(item.tag + " " + item.msg);
            }
        }
        // Both agents record the resume before the launcher passes it on, and pause follows the
        // same order.
        assertEquals(Arrays.asList("MobclickAgent onResume", "UMGameAgent onResume", "NativeLauncher resume ",
                "MobclickAgent onPause", "UMGameAgent onPause", "NativeLauncher pause "), told);
    }
}
