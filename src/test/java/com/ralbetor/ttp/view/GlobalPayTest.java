package com.ralbetor.ttp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbetor.ttp.core.CoreLogic;
import com.ralbetor.ttp.core.ParamEncryptor;
import com.ralbetor.ttp.stub.PaymentServer;
import com.ralbetor.ttp.unity.PaymentScreens;
import com.ralbetor.ttp.unity.lib.ActPayCherry;
import com.ralbetor.ttp.unity.lib.ActPayGameOn;
import com.ralbetor.ttp.unity.lib.ActPayGlobal;
import com.ralbetor.ttp.unity.lib.ActPayGudangVoucher;
import com.ralbetor.ttp.unity.lib.ActPayMol;
import com.ralbetor.ttp.unity.lib.ActPayMolCoupon;
import com.ralbetor.ttp.unity.lib.ActPayMyCard;
import com.ralbetor.ttp.unity.lib.ActPayMyCardInGame;
import com.ralbetor.ttp.unity.lib.ActPayPaypal;
import com.ralbetor.ttp.unity.lib.ActPayUniPin;
import com.ralbetor.ttp.unity.lib.ActPaymentResult;
import com.ralbetor.ttp.unity.lib.ActWeb;
import com.renvetec.p2_raiders.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/**
 * The overseas method screens, each reached from the bridge's PayBasic through PayGlobal's button, run
 * against the payment server stand-in to the web payment screen or the result screen and Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalPayTest extends PaymentScreens {
    /** An item (service code 90…) sold by one overseas method for 10 of the currency. */
    static void item(String code, String method, String currency) {
        // Price 10 in the given currency; payItem() expects it back as PAY_PRC "10".
        PaymentServer.item(code).set("ITEM_NM", "Gem pack").set("CP_SEQ", "1001").set("PAY_KD", "0")
                .payMethod(method, method, "M" + method, currency).price(currency, "10");
    }

    /** An app (service code 92…) bought in Gems by one method; rows are currency, rate; 10% more from 100 up. */
    static void app(String code, String method, String... rows) {
        PaymentServer.Item app = PaymentServer.item(code).set("APP_SEQ", "2001").set("APP_IN_CRCY_NM", "Gems")
                .set("CP_SEQ", "1001").set("PAY_KD", "0").payMethod(method, method, "M" + method, rows[0]);
        // rows holds currency, rate pairs, so an odd length throws here.
        for (int i = 0; i < rows.length; i += 2) app.appPayMethods.add(new String[] { method, rows[i], rows[i + 1] });
        // With rate 4, 1000 becomes 250; that is 100 or more, so 10% is added, giving 275. With
        // rate 100, 5000 becomes 50, below 100, so it stays 50.
        app.rewards.add(new String[] { "100", "10" });
        app.rewards.add(new String[] { "0", "0" });
    }

    /** PayBasic as Unity calls it for a Malaysian player, then the method's button on PayGlobal. */
    Activity method(String code, int button) throws Exception {
        // "p1" comes back as APP_PARAM and "my" as CTRY_CD "MY"; "1001" and "2001" match CP_SEQ
        // and APP_SEQ in item() and app().
        unity.PayBasic(code, "p1", "1001", "2001", "my");
        Activity global = settle();
        // The first run in a JVM loads classes slowly enough for settle() to stop early.
        for (long end = System.currentTimeMillis() + 30000; !(global instanceof ActPayGlobal) && System.currentTimeMillis() < end; ) global = settle();
        return click(global, button);
    }

    Activity click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // Returns whatever screen is on top once the click's effects have settled.
        return settle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void agree(Activity a) {
        ((CheckBox) a.findViewById(R.id.ttp_cb_term1)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.ttp_cb_term2)).setChecked(true);
    }

    /** P of a Step3 URL, read with the key of the user that A names. */
    static Map<String, String> p(String url) {
        Uri uri = Uri.parse(url);
        // A is decrypted with K0 to find the user; that user's commKey decrypts P.
        String key = PaymentServer.users.get(ParamEncryptor.decrypt(PaymentServer.K0, uri.getQueryParameter("A"))).commKey;
        return PaymentServer.Request.fields(uri.getQueryParameter("P"), key);
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Closes the result screen (giving the receipt e-mail a paid one asks for): what Unity receives, if anything. */
    JSONObject closeResult(Activity result) throws Exception {
        assertTrue(result instanceof ActPaymentResult);
        // The address is typed before closing because a paid result asks for one.
        type(result, R.id.ttp_et_new_email, "buyer@example.com");
        // Closing must unwind all the way back to the bridge.
        assertEquals(unity, click(result, R.id.ttp_btn_close));
        // Each message is an array whose index 2 holds the JSON sent to Unity.
        return UnityPlayer.messages.isEmpty() ? null : new JSONObject(UnityPlayer.messages.get(0)[2]);
    }

    /** An item screen: phone and both terms → user added → its Step3 page in the web screen. */
    private void payItem(String method, int button, Class<? extends Activity> type, int title) throws Exception {
        // For example, method "31" gives service code "9000031".
        item("90000" + method, method, "USD");
        Activity a = method("90000" + method, button);
        assertTrue(type.isInstance(a));
        type(a, R.id.ttp_et_phone, "60123456789");
        agree(a);
        Activity web = click(a, R.id.ttp_btn_pay);
        assertTrue(web instanceof ActWeb);
        assertEquals(text(title), web.getIntent().getStringExtra("WebTitle"));
        String url = web.getIntent().getStringExtra("WebUrl");
        assertTrue(url, url.contains("/DigitalItem/ItemPayment/Step3Payment.aspx?A="));
        Map<String, String> p = p(url);
        assertEquals(Arrays.asList("60123456789", "90000" + method, "10", "USD", "MY", "p1", method),
                Arrays.asList(p.get("USER_PHONNUM"), p.get("ITEM_SEQ"), p.get("PAY_PRC"), p.get("PAY_CRCY"), p.get("CTRY_CD"), p.get("APP_PARAM"), p.get("PAY_MTHD")));
        // The phone is kept as the recent number; later screens fill it in from there.
        assertEquals("60123456789", new CoreLogic(a).getRecentPhoneNumber());
    }

    @Test
    public void molPaysOnItsPage() throws Exception {
        payItem("31", R.id.ttp_global_button_molpoint, ActPayMol.class, R.string.ttp_title_pay_mol);
    }

    @Test
    public void myCardPaysOnItsPage() throws Exception {
        payItem("37", R.id.ttp_global_button_mycard, ActPayMyCard.class, R.string.ttp_title_pay_mycard);
    }

    @Test
    public void cherryPaysOnItsPage() throws Exception {
        payItem("34", R.id.ttp_global_button_cherrycredit, ActPayCherry.class, R.string.ttp_title_pay_cherry);
    }

    @Test
    public void gudangPaysOnItsPage() throws Exception {
        payItem("38", R.id.ttp_global_button_gudang, ActPayGudangVoucher.class, R.string.ttp_title_pay_gudang);
    }

    @Test
    public void payPalOpensItsPageOnceApprovedElseTheResultReachesUnity() throws Exception {
        item("9000011", "11", "USD");
        Activity a = method("9000011", R.id.ttp_global_button_paypal);
        assertTrue(a instanceof ActPayPaypal);
        type(a, R.id.ttp_et_phone, "60123456789");
        agree(a);
        Activity result = click(a, R.id.ttp_btn_pay);
        assertEquals(Arrays.asList("902", "11"), Arrays.asList(result.getIntent().getStringExtra("RESULT_CODE"), result.getIntent().getStringExtra("PayType")));
        assertEquals(null, closeResult(result));
        assertEquals("60123456789", PaymentServer.orders.get(0).get("USER_PHONNUM"));

        PaymentServer.setPaid(true);
        a = method("9000011", R.id.ttp_global_button_paypal);
        agree(a);
        Activity web = click(a, R.id.ttp_btn_pay);
        assertTrue(web instanceof ActWeb);
        assertEquals(text(R.string.ttp_title_pay_paypal), web.getIntent().getStringExtra("WebTitle"));
        String page = web.getIntent().getStringExtra("WebUrl");
        assertTrue(page, page.startsWith(System.getProperty("ttp.server") + "/DigitalItem/ItemPayment/Step3Payment.aspx"));
        assertEquals("60123456789", p(page).get("USER_PHONNUM"));
        assertEquals("N", PaymentServer.orders.get(1).get("DIRECT_URL_YN"));
    }

    @Test
    public void itemScreensRefuseAnEmptyPhoneOrUntickedTerms() throws Exception {
        item("9000011", "11", "USD");
        // The same item offers all five methods, so each button appears on PayGlobal.
        PaymentServer.item("9000011").payMethod("31", "31", "M31", "USD").payMethod("34", "34", "M34", "USD")
                .payMethod("37", "37", "M37", "USD").payMethod("38", "38", "M38", "USD");
        int[] buttons = { R.id.ttp_global_button_paypal, R.id.ttp_global_button_molpoint, R.id.ttp_global_button_cherrycredit,
                R.id.ttp_global_button_mycard, R.id.ttp_global_button_gudang };
        for (int button : buttons) {
            Activity a = method("9000011", button);
            agree(a);
            // The phone is checked before the terms, so an empty phone is reported even with both
            // terms ticked.
            click(a, R.id.ttp_btn_pay);
            assertEquals(a.getClass().getName(), text(R.string.ttp_msg_valid_empty_phone), ShadowToast.getTextOfLatestToast());
            type(a, R.id.ttp_et_phone, "60123456789");
            ((CheckBox) a.findViewById(R.id.ttp_cb_term2)).setChecked(false);
            click(a, R.id.ttp_btn_pay);
            assertEquals(a.getClass().getName(), text(R.string.ttp_msg_term_not_agree), ShadowToast.getTextOfLatestToast());
            // The screen is closed and unwound before the next method is opened from the bridge.
            a.finish();
            settle();
        }
        assertTrue(PaymentServer.orders.isEmpty());
    }

    /** Opens the calculator, refuses an empty amount, then works out the amount in the in-app currency. */
    static void calculate(Activity a, String amount, String expected) {
        a.findViewById(R.id.ttp_btn_calculate).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Gems", ((TextView) d.findViewById(R.id.ttp_tv_price_currency)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        d.findViewById(R.id.ttp_btn_price_calculate).performClick();
        // An empty amount is refused before any calculation.
        assertEquals(text(R.string.ttp_msg_valid_empty_amount), ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.ttp_et_price)).setText(amount);
        d.findViewById(R.id.ttp_btn_price_calculate).performClick();
        assertEquals(expected, ((TextView) d.findViewById(R.id.ttp_tv_price_calculate)).getText().toString());
        d.findViewById(R.id.ttp_btn_negative).performClick();
        assertTrue(!d.isShowing());
    }

    @Test
    public void molCouponCalculatesThenPaysOnItsPageOnceApproved() throws Exception {
        app("9200032", "32", "MYR", "4", "TWD", "1");
        Activity a = method("9200032", R.id.ttp_global_button_molpoint_coupon);
        assertTrue(a instanceof ActPayMolCoupon);
        // 1000 MYR at rate 4 is 250 Gems, plus 10% because it is at least 100.
        calculate(a, "1000", "275");
        type(a, R.id.ttp_et_phone, "60123456789");
        // Unpaid, so the result screen opens with 902 and is marked as app billing.
        Intent result = click(a, R.id.ttp_btn_pay).getIntent();
        assertEquals(Arrays.asList("902", "Y"), Arrays.asList(result.getStringExtra("RESULT_CODE"), result.getStringExtra("APP_BILLING")));
        assertEquals("2001", PaymentServer.orders.get(0).get("APP_SEQ"));
        screens.peek().finish();
        settle();

        PaymentServer.setPaid(true);
        // The phone is not typed again; it is filled in from the recent number.
        Activity web = click(method("9200032", R.id.ttp_global_button_molpoint_coupon), R.id.ttp_btn_pay);
        assertTrue(web instanceof ActWeb);
        assertEquals("Y", web.getIntent().getStringExtra("APP_BILLING"));
        String page = web.getIntent().getStringExtra("WebUrl");
        assertTrue(page, page.startsWith(System.getProperty("ttp.server") + "/DigitalItem/AppPayment/Step3Payment.aspx"));
    }

    @Test
    public void myCardInGamePaysWithTheCardAndItsResultReachesUnity() throws Exception {
        app("9200036", "36", "TWD", "30", "HKD", "4");
        PaymentServer.setPaid(true);
        Activity a = method("9200036", R.id.ttp_global_button_mycard_ingame);
        assertTrue(a instanceof ActPayMyCardInGame);
        // 3000 TWD at rate 30 is 100 Gems, exactly the threshold, so 10% is added, giving 110.
        calculate(a, "3000", "110");
        type(a, R.id.ttp_et_id, "MC1");
        type(a, R.id.ttp_et_pw, "PIN1");
        type(a, R.id.ttp_et_phone, "886912345678");
        JSONObject sent = closeResult(click(a, R.id.ttp_btn_pay));
        Map<String, String> order = PaymentServer.orders.get(0);
        assertEquals(Arrays.asList("100", order.get("ORDER_NO"), "p1"),
                Arrays.asList(sent.getString("RESULT_CODE"), sent.getString("ORDER_NO"), sent.getString("APP_PARAM")));
        assertEquals(Arrays.asList("886912345678", "MC1", "PIN1", "36"),
                Arrays.asList(order.get("USER_PHONNUM"), order.get("CardID"), order.get("CardPW"), order.get("PAY_MTHD")));
    }

    @Test
    public void gameOnPaysWithTheCardAndItsResultReachesUnity() throws Exception {
        app("9200039", "39", "IDR", "100", "USD", "1");
        PaymentServer.setPaid(true);
        Activity a = method("9200039", R.id.ttp_global_button_gameon);
        assertTrue(a instanceof ActPayGameOn);
        // 20000 IDR at rate 100 is 200 Gems, plus 10%, giving 220.
        calculate(a, "20000", "220");
        type(a, R.id.ttp_et_ppcard, "1234567890123456789012345");
        type(a, R.id.ttp_et_phone, "62812345678");
        JSONObject sent = closeResult(click(a, R.id.ttp_btn_pay));
        assertEquals(Arrays.asList("100", PaymentServer.orders.get(0).get("ORDER_NO"), "p1"),
                Arrays.asList(sent.getString("RESULT_CODE"), sent.getString("ORDER_NO"), sent.getString("APP_PARAM")));
        assertEquals("1234567890123456789012345", PaymentServer.orders.get(0).get("PPCard"));
    }

    @Test
    public void uniPinPaysOnItsPage() throws Exception {
        app("9200040", "40", "IDR", "100", "SGD", "1");
        Activity a = method("9200040", R.id.ttp_global_button_unipin);
        assertTrue(a instanceof ActPayUniPin);
        // 5000 IDR at rate 100 is 50 Gems, below 100, so no bonus is added.
        calculate(a, "5000", "50");
        type(a, R.id.ttp_et_phone, "62812345678");
        Activity web = click(a, R.id.ttp_btn_pay);
        assertTrue(web instanceof ActWeb);
        assertEquals(text(R.string.ttp_title_pay_unipin), web.getIntent().getStringExtra("WebTitle"));
        assertEquals("Y", web.getIntent().getStringExtra("APP_BILLING"));
        Map<String, String> p = p(web.getIntent().getStringExtra("WebUrl"));
        assertEquals(Arrays.asList("62812345678", "2001", "40"), Arrays.asList(p.get("USER_PHONNUM"), p.get("APP_SEQ"), p.get("PAY_MTHD")));
    }

    @Test
    public void appScreensRefuseTheirOwnMistakes() throws Exception {
        // The phone is cleared so that the empty-phone check is reached after ID and PIN.
        app("9200036", "36", "TWD", "30");
        // The other three methods are added so that their buttons appear on PayGlobal.
        PaymentServer.item("9200036").payMethod("39", "39", "M39", "IDR").payMethod("32", "32", "M32", "IDR").payMethod("40", "40", "M40", "IDR");
        Activity a = method("9200036", R.id.ttp_global_button_mycard_ingame);
        type(a, R.id.ttp_et_phone, "");
        click(a, R.id.ttp_btn_pay);
        // The MyCard in-game screen checks ID, then PIN, then phone, in that order.
        assertEquals(text(R.string.ttp_msg_valid_empty_id), ShadowToast.getTextOfLatestToast());
        type(a, R.id.ttp_et_id, "MC1");
        click(a, R.id.ttp_btn_pay);
        assertEquals(text(R.string.ttp_msg_valid_empty_pin), ShadowToast.getTextOfLatestToast());
        type(a, R.id.ttp_et_pw, "PIN1");
        click(a, R.id.ttp_btn_pay);
        assertEquals(text(R.string.ttp_msg_valid_empty_phone), ShadowToast.getTextOfLatestToast());
        a.finish();
        settle();

        a = method("9200036", R.id.ttp_global_button_gameon);
        click(a, R.id.ttp_btn_pay);
        // The GameOn screen checks an empty card, then its length, then the phone.
        assertEquals(text(R.string.ttp_msg_valid_empty_ppcard), ShadowToast.getTextOfLatestToast());
        type(a, R.id.ttp_et_ppcard, "123456789012345678901234");
        click(a, R.id.ttp_btn_pay);
        assertEquals(text(R.string.ttp_msg_valid_length_ppcard), ShadowToast.getTextOfLatestToast());
        type(a, R.id.ttp_et_ppcard, "1234567890123456789012345");
        click(a, R.id.ttp_btn_pay);
        assertEquals(text(R.string.ttp_msg_valid_empty_phone), ShadowToast.getTextOfLatestToast());
        a.finish();
        settle();

        for (int button : new int[] { R.id.ttp_global_button_molpoint_coupon, R.id.ttp_global_button_unipin }) {
            click(method("9200036", button), R.id.ttp_btn_pay);
            assertEquals(text(R.string.ttp_msg_valid_empty_phone), ShadowToast.getTextOfLatestToast());
            screens.peek().finish();
            settle();
        }
        assertTrue(PaymentServer.orders.isEmpty());
    }

    @Test
    public void molCouponHandsTheStorePinPaymentBack() throws Exception {
        app("9200085", "85", "MYR", "4");
        // Method 85 is opened directly rather than from PayGlobal, so the user, the mediation data
        // and PayMthd have to be set by hand.
        CoreLogic logic = new CoreLogic(RuntimeEnvironment.getApplication());
        logic.register();
        TTPActDigitalMain.paymentData = logic.getMediation("9200085");
        logic.savePref("PayMthd", "85");
        Activity a = Robolectric.buildActivity(ActPayMolCoupon.class, new Intent().putExtra("CP_SEQ", "1001")).setup().get();
        type(a, R.id.ttp_et_phone, "60123456789");
        a.findViewById(R.id.ttp_btn_pay).performClick();
        // Method 85 returns OK with code 100 to its caller straight from the pay button, with no
        // web or result screen.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("100", shadowOf(a).getResultIntent().getStringExtra("RESULT_CODE"));
        assertEquals("60123456789", logic.readPref("Expr1"));
    }

    @Test
    public void payPalAndMolCouponRequestsThatFailOpenTheFailureResult() throws Exception {
        item("9000011", "11", "USD");
        app("9200032", "32", "MYR", "4");
        // put() returns the current route, and the finally block puts it back.
        PaymentServer.Route item = PaymentServer.routes.put("/DigitalItem/ItemPayment/Step3Payment.aspx", r -> PaymentServer.reply("Message", "busy"));
        // The app route answers with bare text rather than a reply, yet it still ends in a failure
        // result.
        PaymentServer.Route app = PaymentServer.routes.put("/DigitalItem/AppPayment/Step3Payment.aspx", r -> "busy");
        try {
            Activity a = method("9000011", R.id.ttp_global_button_paypal);
            type(a, R.id.ttp_et_phone, "60123456789");
            agree(a);
            Intent result = click(a, R.id.ttp_btn_pay).getIntent();
            // Failure is code 99; PayType is 11 for PayPal and 3 for the MOL coupon.
            assertEquals(Arrays.asList("99", "11"), Arrays.asList(result.getStringExtra("RESULT_CODE"), result.getStringExtra("PayType")));
            screens.peek().finish();
            settle();

            a = method("9200032", R.id.ttp_global_button_molpoint_coupon);
            type(a, R.id.ttp_et_phone, "60123456789");
            result = click(a, R.id.ttp_btn_pay).getIntent();
            assertEquals(Arrays.asList("99", "3"), Arrays.asList(result.getStringExtra("RESULT_CODE"), result.getStringExtra("PayType")));
        } finally {
            PaymentServer.routes.put("/DigitalItem/ItemPayment/Step3Payment.aspx", item);
            PaymentServer.routes.put("/DigitalItem/AppPayment/Step3Payment.aspx", app);
        }
    }

    @Test
    public void aRefusedReceiptIsToldAndThePaidResultStillReachesUnity() throws Exception {
        app("9200039", "39", "IDR", "100", "USD", "1");
        PaymentServer.setPaid(true);
        Activity a = method("9200039", R.id.ttp_global_button_gameon);
        type(a, R.id.ttp_et_ppcard, "1234567890123456789012345");
        type(a, R.id.ttp_et_phone, "62812345678");
        Activity result = click(a, R.id.ttp_btn_pay);
        type(result, R.id.ttp_et_new_email, "buyer+p2@example.com");
        PaymentServer.Route receipt = PaymentServer.routes.get("/Comm/Receipt.aspx");
        PaymentServer.routes.put("/Comm/Receipt.aspx", r -> { receipt.answer(r); return PaymentServer.reply("Code", "500", "Message", "receipt busy"); });
        try {
            // A refused receipt does not stop the close from returning to the bridge.
            assertEquals(unity, click(result, R.id.ttp_btn_close));
            assertEquals("receipt busy", ShadowToast.getTextOfLatestToast());
        } finally {
            PaymentServer.routes.put("/Comm/Receipt.aspx", receipt);
        }
        assertEquals("100", new JSONObject(UnityPlayer.messages.get(0)[2]).getString("RESULT_CODE"));
        assertEquals("buyer+p2@example.com", PaymentServer.receipts.get(0)[0]);

        // The failed request's thread lives only while its toast may show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // After 9 s of main-looper time any ReceiptThread must end within a 5 s join.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ReceiptThread) t.join(5000);
            assertFalse(t instanceof ReceiptThread && t.isAlive());
        }
    }
}
