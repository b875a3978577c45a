/*
 * Checks the ad calls that go to Facebook, the platform for code 1 and for unknown codes such as
 * 9. It also checks that AdMob can be started through doAdsInit, and checks the scene reply.
 */
package org.egret.launcher.fruitblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.util.Arrays;

import org.egret.launcher.AdsGroupController;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Facebook is platform 1 (and every unknown code), AdMob 2; Video is type 1, Page type 2. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Game.start(new InAppBillingService());
    }

    @Test
    public void facebookLoadsAndShowsAVideoAndAPage() {
        Game.play(activity, "loadAds", "1:1:fv:u1");
        Game.play(activity, "loadAds", "1:2:fp:u2");
        // Both types are answered ready, in load order, each with its placement followed by 0.
        assertEquals(Arrays.asList("fv:0", "fp:0"), Game.replies("onAdsReady"));
        assertTrue(AdsGroupController.isAdsReady(1, 1, "fv"));

        // Both closes report unit 1 and success; the video counts as a success only because its
        // completion was reported before it closed.
        Game.play(activity, "showAds", "1:1:1:fv");
        Game.play(activity, "showAds", "1:2:1:fp");
        assertEquals(Arrays.asList("1:1", "1:1"), Game.replies("onAdsClosed"));
        // Once shown, the video is no longer ready until it is loaded again.
        assertFalse(AdsGroupController.isAdsReady(1, 1, "fv"));
    }

    @Test
    public void facebookLoadFailsOffline() {
        Game.setNetwork(-1, null);
        // Platform code 9 is unknown, so the load goes to Facebook and fails while offline.
        Game.play(activity, "loadAds", "9:1:fv:u1");

        assertEquals(Arrays.asList("fv:0"), Game.replies("onAdsLoadError"));
    }

    @Test
    public void facebookClosesADestroyedOrNeverLoadedPlacementAtOnce() {
        Game.play(activity, "loadAds", "1:2:fd:u1");
        assertTrue(AdsGroupController.isAdsReady(1, 2, "fd"));
        AdsGroupController.destroyAds(1, 2, "fd");
        // Lets any work that destroyAds queued on the main looper run before readiness is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdsGroupController.isAdsReady(1, 2, "fd"));

        // With no loaded ad, showAds reports the close at once as a failure: unit 3 gives "3:0"
        // and unit 4 gives "4:0".
        Game.play(activity, "showAds", "1:2:3:fd");
        Game.play(activity, "showAds", "1:1:4:never");
        assertEquals(Arrays.asList("3:0", "4:0"), Game.replies("onAdsClosed"));
    }

    @Test
    public void doAdsInitStartsAdmob() {
        // Gives AdMob its app ID and placements directly, in the same "app;videos;pages" form,
        // instead of through sendAdmobString.
        AdsGroupController.doAdsInit(2, 1, "app;v1;p1");
        shadowOf(Looper.getMainLooper()).idle();
        Game.play(activity, "loadAds", "2:1:v1:u1");

        assertEquals(Arrays.asList("v1:0"), Game.replies("onAdsReady"));
    }

    @Test
    public void showAdsSceneNamesTheScene() {
        AdsGroupController.showAdsScene("shop");

        // The reply is the scene name after a leading "0:".
        assertEquals(Arrays.asList("0:shop"), Game.replies("showAdsScene"));
    }
}
