/*
 * Drives AdMob ads through the game's calls and checks the replies logged back to the game. Before
 * each test, the setup gives AdMob an app ID, two video placements and one page placement. Each
 * test then loads, shows or fails placements and reads the replies in the order they were sent.
 */
package org.egret.launcher.fruitblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingService;

import java.util.Arrays;

import org.egret.launcher.AdsGroupController;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AdMob is platform 2; Video is type 1, Page type 2. */
@RunWith(RobolectricTestRunner.class)
public class AdmobAdsTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Game.start(new InAppBillingService());
        // The message splits on ";" into the app ID, the video placements joined by "|" and the
        // page placements; v1 and v2 are then loaded as videos and p1 as a page.
        Game.play(activity, "sendAdmobString", "app;v1|v2;p1");
    }

    @Test
    public void loadsAndShowsOneVideoAtATime() throws InterruptedException {
        // A load message is platform, type, placement and a fourth field, so "2:1:v1:u1" loads
        // video v1 on AdMob; the ready reply is the placement followed by 0.
        Game.play(activity, "loadAds", "2:1:v1:u1");
        assertEquals(Arrays.asList("v1:0"), Game.replies("onAdsReady"));
        // While v1 is loaded, loading a second video placement is answered by a load error instead
        // of a ready reply.
        Game.play(activity, "loadAds", "2:1:v2:u2");
        assertEquals(Arrays.asList("v2:0"), Game.replies("onAdsLoadError"));

        // A show message is platform, type, unit ID and placement; the close reply "1:1" carries
        // unit 1 and then 1 for a successful close.
        Game.play(activity, "showAds", "2:1:1:v1");
        assertEquals(Arrays.asList("1:1"), Game.replies("onAdsClosed"));
        // The flag is set right after the close and clears by itself within the 500 ms waited
        // below.
        assertTrue(AdsGroupController.isCancelPlatformCallNativeAds());
        Thread.sleep(500);
        assertFalse(AdsGroupController.isCancelPlatformCallNativeAds());
        // A video that has been shown no longer counts as ready.
        assertFalse(AdsGroupController.isAdsReady(2, 1, "v1"));
    }

    @Test
    public void showsAPageAndClosesAPlacementNeverLoadedAtOnce() {
        Game.play(activity, "loadAds", "2:2:p1:u3");
        assertEquals(Arrays.asList("p1:0"), Game.replies("onAdsReady"));
        Game.play(activity, "showAds", "2:2:1:p1");
        // Placements that were never loaded close at once with 0, for a video and a page alike,
        // after the page's successful "1:1".
        Game.play(activity, "showAds", "2:1:1:never");
        Game.play(activity, "showAds", "2:2:1:never");

        assertEquals(Arrays.asList("1:1", "1:0", "1:0"), Game.replies("onAdsClosed"));
    }

    @Test
    public void loadFailsOffline() {
        // Type -1 removes the active network, so both loads fail.
        Game.setNetwork(-1, null);
        Game.play(activity, "loadAds", "2:1:v1:u1");
        Game.play(activity, "loadAds", "2:2:p1:u3");

        assertEquals(Arrays.asList("v1:0", "p1:0"), Game.replies("onAdsLoadError"));
    }
}
