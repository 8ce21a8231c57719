package com.ralbetor.ttp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.jalbenex.payment.points.PointsPayment;
import com.jalbenex.payment.server.CarrierBillingServer;
import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.stub.PaymentServer;
import com.ralbetor.ttp.unity.MainUnityActivity;
import com.renvetec.p2_raiders.R;
import com.skplanet.dodo.IapPlugin;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Map;

/** The store purchases from the Unity bridge, MainUnityActivity, with the stores' stand-ins set paid. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    /**
     * Screens in start order with MainUnityActivity at the bottom; requestCodes holds one code for
     * each screen above it.
     */
    final ArrayDeque<Activity> screens = new ArrayDeque<Activity>();
    final ArrayDeque<Integer> requestCodes = new ArrayDeque<Integer>();
    MainUnityActivity unity;

    @Before
    public void setUp() throws Exception {
        PaymentServer.start();
        PaymentServer.storeItems();
        CarrierBillingServer.start();
        CarrierBillingServer.addMerchant("MOLAPP0001", "MOLSECRET0001");
        // The message list is static, so it is cleared to let sent() count only this test's
        // messages.
        UnityPlayer.messages.clear();
        unity = Robolectric.buildActivity(MainUnityActivity.class).setup().get();
        screens.push(unity);
    }

    @After
    public void tearDown() {
        PaymentServer.stop();
        PaymentServer.reset();
        // These paid flags are static, so each is reset to keep one test's purchase out of the
        // next.
        IabHelper.products.clear();
        IabHelper.paid = false;
        NIAPActivity.setPaid(null, 0);
        IapPlugin.setPaid(null, 0);
        PointsPayment.setPaid(null, null);
    }

    /** Follows the screens as Android would, clicking each dialog button named in turn, until nothing moves; returns the top one. */
    Activity settle(String... clicks) throws Exception {
        int click = 0;
        // The loop ends after 50 rounds in a row with nothing moving. Each move sets quiet back to
        // 0, so a long flow is not cut short.
        for (int quiet = 0; quiet < 50; quiet++, Thread.sleep(10)) {
            // Advancing the main looper by a second also runs delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Activity top = screens.peek();
            IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Buttons are clicked strictly in the order given, and never on a ProgressDialog,
            // which has none to press.
            View button = click < clicks.length && dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? find(dialog.getWindow().getDecorView(), clicks[click]) : null;
            if (next != null) {
                // The screen was started for a result, so its request code is kept to answer it
                // when it finishes.
                screens.push(Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup().get());
                requestCodes.push(next.requestCode);
            } else if (top.isFinishing() && top != unity) {
                screens.pop();
                // Hands the finished screen's result to the one below it, with the request code it
                // was started with.
                shadowOf(screens.peek()).callOnActivityResult(requestCodes.pop(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            } else if (button != null) {
                click++;
                button.performClick();
            } else if (!working()) continue;
            quiet = 0;
        }
        return screens.peek();
    }

    JSONObject sent() throws Exception {
        // Exactly one message must have gone to Unity, and its third element is read as JSON.
        assertEquals(1, UnityPlayer.messages.size());
        return new JSONObject(UnityPlayer.messages.get(0)[2]);
    }

    /** A payment worker thread that has not yet finished or reached its message loop. */
    static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            String stack = Arrays.toString(t.getValue());
            // A thread sitting in Looper.loop is waiting for messages and counts as idle; the
            // calling thread is skipped.
            if (t.getKey() != Thread.currentThread() && (stack.contains("com.ralbetor.ttp.") || stack.contains("com.android.network.")) && !stack.contains("Looper.loop")) return true;
        }
        return false;
    }

    /** The innermost clickable view that shows the text. */
    static View find(View view, String text) {
        // Children are searched first, so the innermost match wins over a container that also
        // shows the text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return view.hasOnClickListeners() && shows(view, text) ? view : null;
    }

    static boolean shows(View view, String text) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return view instanceof TextView && text.equals(((TextView) view).getText().toString());
    }

    @Test
    public void googlePurchaseIsCheckedConsumedAndSentWithItsReceipt() throws Exception {
        IabHelper.products.put("p2.gem100", "₩1,100");
        IabHelper.paid = true;
        unity.PayGoogle("9000011", "p1", "1001", "2001", "p2.gem100", "GOOGLEKEY");
        settle(unity.getString(R.string.ttp_field_bill_google));
        JSONObject sent = sent();

        assertEquals("100", sent.getString("RESULT_CODE"));
        // The store's "₩1,100" becomes "1100", with the currency sign and separator removed.
        assertEquals("1100", sent.getString("GOOGLE_PRICE"));
        JSONObject receipt = new JSONObject(sent.getString("GOOGLE_RECEIPT_DATA"));
        assertEquals("p2.gem100", receipt.getString("PRODUCT_ID"));
        // The hash covers these values joined in this order; changing the order or any value
        // changes it.
        assertEquals(CoreUtil.sha256Hex("1001" + unity.getPackageName() + "p2.gem100" + receipt.getString("TOKEN") + "1100" + sent.getString("ORDER_NO")),
                sent.getString("GOOGLE_HASH_DATA"));
        assertEquals("2", PaymentServer.orders.get(0).get("OuterBillCode"));
    }

    @Test
    public void payRaizUtilSendsThePricesOfTheStoresSkus() throws Exception {
        IabHelper.products.put("p2.gem100", "₩1,100");
        unity.PayRaizUtil(1, "GOOGLEKEY", new String[] { "p2.gem100", "p2.unknown" });
        settle();
        // A SKU the store does not know is left out of the map.
        assertEquals("{\"p2.gem100\":\"₩1,100\"}", sent().getString("PARAM_PAYRAIZ_UTIL_RESULT_GOOGLE_ITEM_INFO"));
    }

    @Test
    public void nhnPaymentIsCheckedAndAddedAsAnOrder() throws Exception {
        NIAPActivity.setPaid("Gem pack", 1100);
        unity.PayNStore("9000013", "p1", "1001", "2001", "NHNAPP01", "NHNKEY01", "gem100", "1100");
        settle();
        JSONObject sent = sent();
        assertEquals("100", sent.getString("RESULT_CODE"));
        Map<String, String> order = PaymentServer.orders.get(0);
        assertEquals(order.get("ORDER_NO"), sent.getString("ORDER_NO"));
        assertEquals(new JSONObject(sent.getString("IAP_RESULT")).getJSONObject("receipt").getString("paymentSeq"), order.get("PGID"));
        assertEquals("1100", order.get("TotalPrice"));
    }

    @Test
    public void nhnErrorWithNoResultStillReturnsTheError() throws Exception {
        TTPActPayIAPNhnV2 nhn = Robolectric.buildActivity(TTPActPayIAPNhnV2.class, new Intent("pay")).get();
        // Even with no result to read, the error is returned as "99" and the screen finishes.
        nhn.onError(null);
        assertEquals("99", shadowOf(nhn).getResultIntent().getStringExtra("RESULT_CODE"));
        assertTrue(nhn.isFinishing());
    }

    @Test
    public void tstorePurchaseIsVerifiedAndAddedAsAnOrder() throws Exception {
        IapPlugin.setPaid("Gem pack", 1100);
        unity.PayTStore("9000014", "p1", "1001", "2001", "tstoreapp01", "0900001234");
        settle();
        JSONObject sent = sent();
        assertEquals("100", sent.getString("RESULT_CODE"));
        assertEquals(PaymentServer.orders.get(0).get("ORDER_NO"), sent.getString("ORDER_NO"));
        assertEquals(0, new JSONObject(sent.getString("IAP_RESULT")).getInt("status"));
        assertEquals("4", PaymentServer.orders.get(0).get("OuterBillCode"));
    }

    @Test
    public void molStorePaysByPinWalletOrCarrierBillingThenPaysTheOrderOut() throws Exception {
        PointsPayment.setPaid(500L, "MYR");
        unity.PayMolStore("9000015", "p1", "1001", "2001", "9200015");
        TTPActDigitalMain main = (TTPActDigitalMain) settle();
        // The PIN way comes back from the MOL coupon screen (PayMthd 85), which keeps the phone as Expr1.
        ShadowDialog.getLatestDialog().dismiss();
        main.coreLogic.savePref("Expr1", "0123456789");
        // The result is delivered directly, since settle left the main screen on top with no
        // coupon screen started.
        main.onActivityResult(11, Activity.RESULT_OK, new Intent().putExtra("RESULT_CODE", "100"));
        settle();
        assertMolOrder(0, "85");
        assertEquals("0123456789", PaymentServer.orders.get(0).get("Expr1"));

        unity.PayMolStore("9000015", "p1", "1001", "2001", "9200015");
        settle(unity.getString(R.string.ttp_field_bill_molstore_walletpay));
        assertMolOrder(1, "86");

        unity.PayMolStore("9000015", "p1", "1001", "2001", "9200015");
        main = (TTPActDigitalMain) settle();
        // referenceId is known only after the main screen has opened, so the carrier server is set
        // paid between the two settle calls.
        CarrierBillingServer.setPaid(main.referenceId);
        // Clicks the store choice, then "Pay", then "OK", in that order.
        settle(unity.getString(R.string.ttp_field_bill_molstore_easy2pay), "Pay", "OK");
        assertMolOrder(2, "87");
    }

    @Test
    public void theStoresChoiceDialogsLeaveNoThreadBehindOnceClosed() throws Exception {
        unity.PayMolStore("9000015", "p1", "1001", "2001", "9200015");
        settle(unity.getString(R.string.ttp_field_bill_molstore_walletpay));
        IabHelper.products.put("p2.gem100", "₩1,100");
        unity.PayGoogle("9000011", "p1", "1001", "2001", "p2.gem100", "GOOGLEKEY");
        settle(unity.getString(R.string.ttp_field_bill_google));
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            boolean dialogThread = t instanceof MolStoreDialogThread || t instanceof PayMethodDialogThread;
            // Waits up to five seconds for each dialog thread to end before requiring it dead; a
            // failure names the thread's class.
            if (dialogThread) t.join(5000);
            assertFalse(t.getClass().getSimpleName(), dialogThread && t.isAlive());
        }
    }

    void assertMolOrder(int i, String payMethod) throws Exception {
        JSONObject sent = sent();
        // Cleared so the next sent() sees only the next payment's message.
        UnityPlayer.messages.clear();
        assertEquals("100", sent.getString("RESULT_CODE"));
        assertEquals("100", sent.getString("ITEM_QTY"));
        assertEquals("A10000", new JSONObject(sent.getString("IAP_RESULT")).getString("result"));
        Map<String, String> order = PaymentServer.orders.get(i);
        // Compared as lists so a failure shows all four values at once.
        assertEquals(Arrays.asList(order.get("ORDER_NO"), payMethod, "500", "Y"),
                Arrays.asList(sent.getString("ORDER_NO"), order.get("PAY_MTHD"), order.get("TotalPrice"), order.get("PAYOUT")));
    }

    @Test
    public void anOrderTheServerRefusesReachesUnityAsAFailure() throws Exception {
        // put returns the route it replaces, and the finally block restores it even when an
        // assertion fails.
        PaymentServer.Route orderAdd = PaymentServer.routes.put("/OuterBill/DigitalOrderAdd.aspx", r -> PaymentServer.reply("Code", "500", "Message", "order not added"));
        try {
            NIAPActivity.setPaid("Gem pack", 1100);
            unity.PayNStore("9000013", "p1", "1001", "2001", "NHNAPP01", "NHNKEY01", "gem100", "1100");
            settle();
            assertEquals("99", sent().getString("RESULT_CODE"));
            UnityPlayer.messages.clear();
            IapPlugin.setPaid("Gem pack", 1100);
            unity.PayTStore("9000014", "p1", "1001", "2001", "tstoreapp01", "0900001234");
            settle();
            assertEquals("99", sent().getString("RESULT_CODE"));
        } finally {
            PaymentServer.routes.put("/OuterBill/DigitalOrderAdd.aspx", orderAdd);
        }
    }
}
