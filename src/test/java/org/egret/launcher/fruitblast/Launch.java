package org.egret.launcher.fruitblast;

import com.android.vending.billing.InAppBillingService;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as its host would, with the stand-in Play Store, and plays the game's JavaScript
 * side: each line "name message" of the file named by -Dcalls calls the interface registered under
 * name. Android's log, with each reply the app sends to the game, goes to standard output.
 * Run: mvn -q test -Dtest=Launch -Dcalls=calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity activity = Game.start(new InAppBillingService());
        if (System.getProperty("calls") != null) {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
                String[] call = line.split(" ", 2);
                Game.play(activity, call[0], call.length > 1 ? call[1] : "");
            }
        }
    }
}
