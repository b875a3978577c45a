/*
 * Shows that destroying the AdMob controller lets it load another video, which AdmobAdsTest shows
 * it refuses while one is already loaded.
 */
package org.egret.launcher.fruitblast;

import static org.junit.Assert.assertEquals;

import com.android.vending.billing.InAppBillingService;

import java.util.Arrays;

import org.egret.launcher.admob.AdsAdmobController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Apart from AdmobAdsTest, since destroy leaves the AdMob controller without its activity. */
@RunWith(RobolectricTestRunner.class)
public class AdmobDestroyTest {
    @Test
    public void aVideoLoadsAgainAfterDestroy() {
        MainActivity activity = Game.start(new InAppBillingService());
        Game.play(activity, "sendAdmobString", "app;v1|v2;p1");
        Game.play(activity, "loadAds", "2:1:v1:u1");
        // Without this destroy, v2's load would be answered by a load error, as in AdmobAdsTest.
        AdsAdmobController.destroy();
        Game.play(activity, "loadAds", "2:1:v2:u2");

        assertEquals(Arrays.asList("v1:0", "v2:0"), Game.replies("onAdsReady"));
    }
}
