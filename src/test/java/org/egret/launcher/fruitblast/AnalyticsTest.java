/*
 * Sends each of the game's analytics calls in one pass and checks how the analytics agents log it:
 * messages are split into values, spaces are dropped from scene names, and the two ad calls become
 * ad events.
 */
package org.egret.launcher.fruitblast;

import static org.junit.Assert.assertEquals;

import com.android.vending.billing.InAppBillingService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void eachGameEventIsRecordedWithItsValues() {
        MainActivity activity = Game.start(new InAppBillingService());
        // Each pair is a call name and its message; loadAds and showAds use platform 5, an unknown
        // code.
        String[][] calls = {
                {"onStartLevel", "3"}, {"onFinishLevel", "3"}, {"onFailedLevel", "4"}, {"pay", "6;60"},
                {"useGold", "shop;30"}, {"adsScenceAskCount", "main menu"}, {"adsScenceShowCount", "main menu"},
                {"selfEvent", "mine"}, {"btnTap", "play"}, {"apiErrorInfo", "timeout"}, {"fiveStageFinish", ""},
                {"fruitKingStart", ""}, {"start_icon", ""}, {"start_game", ""}, {"start_level", ""},
                {"loadAds", "5:2:p:u7"}, {"showAds", "5:1:8:v"}};
        for (String[] call : calls) {
            Game.play(activity, call[0], call[1]);
        }

        assertEquals(Arrays.asList("3"), Game.logged("UMGameAgent", "startLevel"));
        assertEquals(Arrays.asList("3"), Game.logged("UMGameAgent", "finishLevel"));
        // A finished level is recorded twice: once by the game agent and once as a level-achieved
        // bundle for Facebook's event logger.
        assertEquals(Arrays.asList("Bundle[{fb_mobile_level_achieved=3}]"), Game.logged("AppEventsLogger", "onFinishLevel"));
        assertEquals(Arrays.asList("4"), Game.logged("UMGameAgent", "failLevel"));
        // "6;60" becomes two floats followed by a trailing 1: "6.0 60.0 1".
        assertEquals(Arrays.asList("6.0 60.0 1"), Game.logged("UMGameAgent", "pay"));
        // Event names appear in call order: selfEvent logs its message, the calls with an empty
        // message log their own names, and the two ad calls add adsRequire and adsShow.
        assertEquals(Arrays.asList("mine", "fiveStageFinish", "fruitKingStart", "start_icon", "start_game", "start_level",
                "adsRequire", "adsShow"), Game.logged("MobclickAgent", "onEvent"));
        // "main menu" loses its space and becomes the event mainmenu; the ad events take as their
        // type the load's fourth field, u7, or the show's unit ID, 8.
        assertEquals(Arrays.asList("gold {type=shop} 30", "mainmenu {type=ask} 1", "mainmenu {type=show} 1",
                "btnTap {type=play} 1", "apiErrorInfo {type=timeout} 1", "pageAdsRequire {type=u7} 1",
                "vedioAdsShow {type=8} 1"), Game.logged("MobclickAgent", "onEventValue"));
    }
}
