/*
 * Exercises in-app purchases against two billing services. With the default InAppBillingService,
 * nothing is owned and a buy sends no closePayMask reply. PaidStore prices any product, keeps the
 * payload of each buy, lists the purchases a test gives it and records each consumed token. The
 * tests check the game's replies for buying, for owned purchases and for restoring them. They also
 * check that a purchase is consumed only when its payload matches the one the app signed.
 */
package org.egret.launcher.fruitblast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.egret.launcher.statistics.MD5;
import org.egret.launcher.statistics.Um_Fb_SDKManger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * An owned purchase as the store lists it; its productId and purchaseToken come back in the
     * isFaceBookInLogin reply as "31001:t1;".
     */
    private static final String PURCHASE = "{\"orderId\":\"o1\",\"productId\":\"31001\",\"purchaseToken\":\"t1\"}";

    /** A Play Store on which the player has paid: set up by the tests alone. */
    private static class PaidStore extends IInAppBillingService.Stub {
        final ArrayList<String> purchases = new ArrayList<>();
        final ArrayList<String> consumed = new ArrayList<>();
        String developerPayload;

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                details.add("{\"productId\":\"" + sku + "\",\"price\":\"$0.99\"}");
            }
            Bundle answer = new Bundle();
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            this.developerPayload = developerPayload;
            Bundle answer = new Bundle();
            // Wraps an empty intent, because the tests only need the app to start it and then read
            // its request code.
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(
                    RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = new Bundle();
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumed.add(purchaseToken);
            return 0;
        }
    }

    @Test
    public void googlePayEndsUnpaidOnTheStandInStore() {
        MainActivity activity = Game.start(new InAppBillingService());
        Game.play(activity, "googlePay", "31002");
        // The token message is "token;order"; on this store the result is "0;order", with 0
        // meaning unpaid.
        Game.play(activity, "googlePayPurchaseToken", "tok;order");

        assertEquals(Collections.emptyList(), Game.replies("closePayMask"));
        assertEquals(Arrays.asList("0;order"), Game.replies("googlePayResult"));
    }

    @Test
    public void nothingOwnedSendsNothing() {
        MainActivity activity = Game.start(new InAppBillingService());
        // Each of these three calls replies only when the store lists a purchase, so nothing is
        // sent here.
        Game.play(activity, "checkUnConsumedGoods", "");
        Game.play(activity, "reConsumeGood", "");
        Game.play(activity, "getSubsGoodsData", "");

        assertEquals(Collections.emptyList(), Game.replies("failedConsumeGood"));
        assertEquals(Collections.emptyList(), Game.replies("googlePayPurchaseToken"));
        assertEquals(Collections.emptyList(), Game.replies("getGoodsData"));
    }

    @Test
    public void anOwnedPurchaseIsHandedBackAndReportedAsSubscription() {
        PaidStore store = new PaidStore();
        store.purchases.add(PURCHASE);
        MainActivity activity = Game.start(store);
        Game.play(activity, "checkUnConsumedGoods", "");
        Game.play(activity, "reConsumeGood", "");
        Game.play(activity, "getSubsGoodsData", "");
        Game.play(activity, "isFaceBookInLogin", "");

        // failedConsumeGood and getGoodsData answer with an empty message, and
        // googlePayPurchaseToken gets the owned purchases as a JSON array. The login check lists
        // each purchase as "product:token;" after the device ID.
        assertEquals(Arrays.asList(""), Game.replies("failedConsumeGood"));
        assertEquals(Arrays.asList("[" + PURCHASE + "]"), Game.replies("googlePayPurchaseToken"));
        assertEquals(Arrays.asList(""), Game.replies("getGoodsData"));
        assertEquals(Arrays.asList(Um_Fb_SDKManger.deviceId + "|31001:t1;"), Game.replies("isFaceBookInLogin"));
    }

    @Test
    public void aPurchaseIsConsumedOnlyWhenItsPayloadMatches() {
        PaidStore store = new PaidStore();
        MainActivity activity = Game.start(store);
        Game.play(activity, "googlePay", "31002");
        // On this store, the buy gets as far as closing the pay mask and starting the buy intent;
        // both results below reuse that intent's request code.
        assertEquals(Arrays.asList(""), Game.replies("closePayMask"));
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;

        // A purchase whose payload differs from the one passed to getBuyIntent is reported as
        // "0;o2;", unpaid and with no token, and is not consumed.
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA",
                "{\"orderId\":\"o2\",\"developerPayload\":\"forged\",\"purchaseToken\":\"t2\"}"));
        // Sending back the signed payload gives "1;o3;t3" and consumes t3.
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA",
                "{\"orderId\":\"o3\",\"developerPayload\":\"" + store.developerPayload + "\",\"purchaseToken\":\"t3\"}"));

        assertEquals(Arrays.asList("0;o2;", "1;o3;t3"), Game.replies("googlePayResult"));
        assertEquals(Arrays.asList("t3"), store.consumed);
    }

    @Test
    public void md5IsTheLowercaseHexOfUtf8() {
        // A non-ASCII string tests both the UTF-8 encoding and the two-digit lowercase hex form.
        assertEquals("64254630ba4317f270c56484f004b34f", MD5.md5("水果"));
    }
}
