/*
 * Signs a player in to Facebook by answering the sign-in screen the app starts, then checks the
 * reply under the calling job's name. It also checks that a cancelled or failed sign-in sends
 * nothing, that logout clears the token, and how the login check answers online and offline.
 */
package org.egret.launcher.fruitblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.android.vending.billing.InAppBillingService;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.Collections;

import org.egret.launcher.statistics.Um_Fb_SDKManger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    /**
     * The account the sign-in screen returns; the reply uses its id, name, picture URL and friends
     * list, but not the email.
     */
    private static final String ACCOUNT = "{\"id\":\"7\",\"name\":\"Ann\",\"email\":\"ann@example.org\","
            + "\"picture\":{\"data\":{\"url\":\"https://pictures.example.org/7\"}},\"friends\":{\"data\":[{\"id\":\"8\"}]}}";
    private MainActivity activity;

    @Before
    public void start() {
        activity = Game.start(new InAppBillingService());
    }

    /** The sign-in screen the app started answers with this result. */
    private void answerSignIn(int resultCode, Intent answer) {
        // Takes the next activity started for a result, which is the sign-in screen, and feeds
        // this result back to it.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, resultCode, answer);
        // Lets the reply that is posted after the result reach the log before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void signIn(String job) {
        Game.play(activity, job, "");
        answerSignIn(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCOUNT, ACCOUNT));
    }

    /**
     * The reply joins the id, name, picture URL, device ID and friends array with "|" and ends
     * with a trailing "|".
     */
    private String expectedReply() {
        return "7|Ann|https://pictures.example.org/7|" + Um_Fb_SDKManger.deviceId + "|[{\"id\":\"8\"}]|";
    }

    @Test
    public void facebookLoginRepliesWithTheAccount() {
        signIn("facebookLogin");

        assertEquals(Arrays.asList(expectedReply()), Game.replies("facebookLogin"));
    }

    @Test
    public void connectFacebookRepliesOnItsOwnNameUntilTheNextLogin() {
        signIn("connectFacebook");
        assertEquals(Arrays.asList(expectedReply()), Game.replies("connectFacebook"));
        // connectFacebook replies only under its own name.
        assertEquals(Collections.emptyList(), Game.replies("facebookLogin"));

        signIn("facebookLogin");
        assertEquals(Arrays.asList(expectedReply()), Game.replies("facebookLogin"));
        // The later facebookLogin sends no second connectFacebook reply.
        assertEquals(1, Game.replies("connectFacebook").size());
    }

    @Test
    public void cancelledOrFailedSignInSendsNothing() {
        Game.play(activity, "facebookLogin", "");
        // A cancel with no data and an OK result carrying an error both leave facebookLogin
        // unanswered.
        answerSignIn(Activity.RESULT_CANCELED, null);
        Game.play(activity, "facebookLogin", "");
        answerSignIn(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "refused"));

        assertEquals(Collections.emptyList(), Game.replies("facebookLogin"));
    }

    @Test
    public void logoutClearsTheToken() {
        signIn("facebookLogin");
        Game.play(activity, "logout", "");

        // logout clears the current token and answers with an empty message.
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(Arrays.asList(""), Game.replies("logout"));
    }

    @Test
    public void isFaceBookInLoginClearsTheStartupImageAndAnswersByNetwork() {
        // The startup image is the background view's single child until the login check removes
        // it.
        FrameLayout background = activity.findViewById(R.id.background);
        assertEquals(1, background.getChildCount());
        Game.play(activity, "isFaceBookInLogin", "");
        assertEquals(0, background.getChildCount());

        Game.setNetwork(-1, null);
        Game.play(activity, "isFaceBookInLogin", "");
        // Online, the reply is the device ID and "|" with nothing after it, since no purchases are
        // owned; offline, it is "-1".
        assertEquals(Arrays.asList(Um_Fb_SDKManger.deviceId + "|", "-1"), Game.replies("isFaceBookInLogin"));
    }
}
