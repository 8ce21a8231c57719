package com.ralbetor.ttp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbetor.ttp.core.CoreLogic;
import com.ralbetor.ttp.core.ParamEncryptor;
import com.ralbetor.ttp.stub.PaymentServer;
import com.ralbetor.ttp.unity.lib.ActPayCherry;
import com.ralbetor.ttp.unity.lib.ActPayGameOn;
import com.ralbetor.ttp.unity.lib.ActPayGudangVoucher;
import com.ralbetor.ttp.unity.lib.ActPayMol;
import com.ralbetor.ttp.unity.lib.ActPayMolCoupon;
import com.ralbetor.ttp.unity.lib.ActPayMyCard;
import com.ralbetor.ttp.unity.lib.ActPayMyCardInGame;
import com.ralbetor.ttp.unity.lib.ActPayPaypal;
import com.ralbetor.ttp.unity.lib.ActPayUniPin;
import com.renvetec.p2_raiders.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The overseas method screens that TTPActPayGlobal opens, run against the payment server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GlobalPayTest {
    @Before
    public void setUp() throws Exception {
        PaymentServer.start();
    }

    @After
    public void tearDown() {
        PaymentServer.stop();
        PaymentServer.reset();
    }

    /** Opens a screen as TTPActPayGlobal does, after the prefs it and the main screen save. */
    static <T extends Activity> T open(Class<T> type, String... prefs) {
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("TTP", 0).edit();
        String[] base = { "PayCPSeq", "7", "PayItemSeq", "9001", "PayPrice", "10", "PayCurrency", "USD",
                "CountryCode", "MY", "AppParam", "ap1", "PayMthd", "31", "PayMthdGrp", "3", "ParamValue", "9001" };
        for (int i = 0; i < base.length; i += 2) e.putString(base[i], base[i + 1]);
        for (int i = 0; i < prefs.length; i += 2) e.putString(prefs[i], prefs[i + 1]);
        e.commit();
        return Robolectric.buildActivity(type, new Intent().putExtra("CP_SEQ", "7")).setup().get();
    }

    /** Runs the main looper until the screen starts another (its threads post there), within 10 s. */
    static Intent next(Activity a) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(a).getNextStartedActivity();
            if (intent != null) return intent;
        }
        throw new AssertionError("no screen opened");
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** P of a Step3 URL, read with the key of the user that A names. */
    static Map<String, String> p(String url) {
        Uri uri = Uri.parse(url);
        String key = PaymentServer.users.get(ParamEncryptor.decrypt(PaymentServer.K0, uri.getQueryParameter("A"))).commKey;
        return PaymentServer.Request.fields(uri.getQueryParameter("P"), key);
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** An item screen: phone and both terms → user added → its Step3 page in the web screen. */
    private void payItem(Class<? extends Activity> type, int title) throws Exception {
        Activity a = open(type);
        type(a, R.id.ttp_et_phone, "60123456789");
        ((CheckBox) a.findViewById(R.id.ttp_cb_term1)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.ttp_cb_term2)).setChecked(true);
        click(a, R.id.ttp_btn_pay);
        Intent web = next(a);
        assertEquals("com.ralbetor.ttp.unity.lib.ActWeb", web.getComponent().getClassName());
        assertEquals(text(title), web.getStringExtra("WebTitle"));
        String url = web.getStringExtra("WebUrl");
        assertTrue(url, url.contains("/DigitalItem/ItemPayment/Step3Payment.aspx?A="));
        Map<String, String> p = p(url);
        assertEquals("60123456789", p.get("USER_PHONNUM"));
        assertEquals("9001", p.get("ITEM_SEQ"));
        assertEquals("31", p.get("PAY_MTHD"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void molPaysOnItsPage() throws Exception {
        payItem(ActPayMol.class, R.string.ttp_title_pay_mol);
    }

    @Test
    public void myCardPaysOnItsPage() throws Exception {
        payItem(ActPayMyCard.class, R.string.ttp_title_pay_mycard);
    }

    @Test
    public void cherryPaysOnItsPage() throws Exception {
        payItem(ActPayCherry.class, R.string.ttp_title_pay_cherry);
    }

    @Test
    public void gudangPaysOnItsPage() throws Exception {
        payItem(ActPayGudangVoucher.class, R.string.ttp_title_pay_gudang);
    }

    @Test
    public void payPalOpensItsPageOnceApprovedElseTheResult() throws Exception {
        Activity a = open(ActPayPaypal.class);
        type(a, R.id.ttp_et_phone, "60123456789");
        ((CheckBox) a.findViewById(R.id.ttp_cb_term1)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.ttp_cb_term2)).setChecked(true);
        click(a, R.id.ttp_btn_pay);
        Intent result = next(a);
        assertEquals("com.ralbetor.ttp.unity.lib.ActPaymentResult", result.getComponent().getClassName());
        assertEquals("902", result.getStringExtra("RESULT_CODE"));
        assertEquals("11", result.getStringExtra("PayType"));
        assertEquals("60123456789", PaymentServer.orders.get(0).get("USER_PHONNUM"));

        PaymentServer.setPaid(true);
        a = open(ActPayPaypal.class);
        ((CheckBox) a.findViewById(R.id.ttp_cb_term1)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.ttp_cb_term2)).setChecked(true);
        click(a, R.id.ttp_btn_pay);
        Intent web = next(a);
        assertEquals(text(R.string.ttp_title_pay_paypal), web.getStringExtra("WebTitle"));
        assertTrue(web.getStringExtra("WebUrl").startsWith(System.getProperty("ttp.server") + "/DigitalItem/ItemPayment/Step3Payment.aspx"));
        assertEquals("60123456789", p(web.getStringExtra("WebUrl")).get("USER_PHONNUM"));
        assertEquals("N", PaymentServer.orders.get(1).get("DIRECT_URL_YN"));
    }

    @Test
    public void itemScreensRefuseAnEmptyPhoneOrUntickedTerms() throws Exception {
        for (Class<? extends Activity> type : new Class[] { ActPayPaypal.class, ActPayMol.class, ActPayMyCard.class, ActPayCherry.class, ActPayGudangVoucher.class }) {
            Activity a = open(type, "RecentlyPhoneNumber", "");
            ((CheckBox) a.findViewById(R.id.ttp_cb_term1)).setChecked(true);
            ((CheckBox) a.findViewById(R.id.ttp_cb_term2)).setChecked(true);
            click(a, R.id.ttp_btn_pay);
            assertEquals(type.getName(), text(R.string.ttp_msg_valid_empty_phone), ShadowToast.getTextOfLatestToast());
            type(a, R.id.ttp_et_phone, "60123456789");
            ((CheckBox) a.findViewById(R.id.ttp_cb_term2)).setChecked(false);
            click(a, R.id.ttp_btn_pay);
            assertEquals(type.getName(), text(R.string.ttp_msg_term_not_agree), ShadowToast.getTextOfLatestToast());
            assertTrue(PaymentServer.users.isEmpty());
        }
    }

    /** The app data the main screen loads (Step0) for service code 9201, with these {method, currency, rate} rows. */
    static void appData(String[]... methods) {
        PaymentServer.Item app = PaymentServer.item("9201");
        for (String[] m : methods) app.appPayMethods.add(m);
        app.rewards.add(new String[] { "100", "10" });
        app.rewards.add(new String[] { "0", "0" });
        CoreLogic logic = new CoreLogic(RuntimeEnvironment.getApplication());
        logic.register();
        TTPActDigitalMain.paymentData = logic.getMediation("9201");
    }

    static Activity openApp(Class<? extends Activity> type, String method) {
        return open(type, "PayAppSeq", "9201", "PayAppInCrcyNm", "Gems", "PayMthd", method, "CountryCode", "MY");
    }

    /** Opens the calculator, refuses an empty amount, then works out the amount in the in-app currency. */
    static void calculate(Activity a, String amount, String expected) {
        click(a, R.id.ttp_btn_calculate);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Gems", ((TextView) d.findViewById(R.id.ttp_tv_price_currency)).getText().toString());
        d.findViewById(R.id.ttp_btn_price_calculate).performClick();
        assertEquals(text(R.string.ttp_msg_valid_empty_amount), ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.ttp_et_price)).setText(amount);
        d.findViewById(R.id.ttp_btn_price_calculate).performClick();
        assertEquals(expected, ((TextView) d.findViewById(R.id.ttp_tv_price_calculate)).getText().toString());
        d.findViewById(R.id.ttp_btn_negative).performClick();
        assertTrue(!d.isShowing());
    }

    @Test
    public void molCouponCalculatesThenPaysOnItsPageOnceApproved() throws Exception {
        appData(new String[] { "60", "MYR", "4" }, new String[] { "60", "TWD", "1" }, new String[] { "61", "SGD", "2" });
        Activity a = openApp(ActPayMolCoupon.class, "60");
        calculate(a, "1000", "275");
        type(a, R.id.ttp_et_phone, "60123456789");
        click(a, R.id.ttp_btn_pay);
        Intent result = next(a);
        assertEquals("com.ralbetor.ttp.unity.lib.ActPaymentResult", result.getComponent().getClassName());
        assertEquals("902", result.getStringExtra("RESULT_CODE"));
        assertEquals("Y", result.getStringExtra("APP_BILLING"));
        assertEquals("9201", PaymentServer.orders.get(0).get("APP_SEQ"));

        PaymentServer.setPaid(true);
        a = openApp(ActPayMolCoupon.class, "60");
        click(a, R.id.ttp_btn_pay);
        Intent web = next(a);
        assertEquals("Y", web.getStringExtra("APP_BILLING"));
        assertTrue(web.getStringExtra("WebUrl").startsWith(System.getProperty("ttp.server") + "/DigitalItem/AppPayment/Step3Payment.aspx"));
    }

    @Test
    public void molCouponHandsTheStorePinPaymentBack() throws Exception {
        appData(new String[] { "85", "MYR", "4" });
        Activity a = openApp(ActPayMolCoupon.class, "85");
        type(a, R.id.ttp_et_phone, "60123456789");
        click(a, R.id.ttp_btn_pay);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("100", shadowOf(a).getResultIntent().getStringExtra("RESULT_CODE"));
        assertEquals("60123456789", new CoreLogic(a).readPref("Expr1"));
    }

    @Test
    public void myCardInGamePaysWithTheCardAndShowsTheResult() throws Exception {
        appData(new String[] { "61", "TWD", "30" }, new String[] { "61", "HKD", "4" });
        PaymentServer.setPaid(true);
        Activity a = openApp(ActPayMyCardInGame.class, "61");
        calculate(a, "3000", "110");
        type(a, R.id.ttp_et_id, "MC1");
        type(a, R.id.ttp_et_pw, "PIN1");
        type(a, R.id.ttp_et_phone, "886912345678");
        click(a, R.id.ttp_btn_pay);
        Intent result = next(a);
        assertEquals("100", result.getStringExtra("RESULT_CODE"));
        assertEquals(PaymentServer.orders.get(0).get("ORDER_NO"), result.getStringExtra("ORDER_NO"));
        Map<String, String> order = PaymentServer.orders.get(0);
        assertEquals("886912345678", order.get("USER_PHONNUM"));
        assertEquals("MC1", order.get("CardID"));
        assertEquals("PIN1", order.get("CardPW"));
    }

    @Test
    public void gameOnPaysWithTheCardAndShowsTheResult() throws Exception {
        appData(new String[] { "62", "IDR", "100" }, new String[] { "62", "USD", "1" });
        Activity a = openApp(ActPayGameOn.class, "62");
        calculate(a, "20000", "220");
        type(a, R.id.ttp_et_ppcard, "1234567890123456789012345");
        type(a, R.id.ttp_et_phone, "62812345678");
        click(a, R.id.ttp_btn_pay);
        Intent result = next(a);
        assertEquals("902", result.getStringExtra("RESULT_CODE"));
        assertEquals("1234567890123456789012345", PaymentServer.orders.get(0).get("PPCard"));
    }

    @Test
    public void uniPinPaysOnItsPage() throws Exception {
        appData(new String[] { "63", "IDR", "100" }, new String[] { "63", "SGD", "1" });
        Activity a = openApp(ActPayUniPin.class, "63");
        calculate(a, "5000", "50");
        type(a, R.id.ttp_et_phone, "62812345678");
        click(a, R.id.ttp_btn_pay);
        Intent web = next(a);
        assertEquals(text(R.string.ttp_title_pay_unipin), web.getStringExtra("WebTitle"));
        assertEquals("Y", web.getStringExtra("APP_BILLING"));
        assertEquals("62812345678", p(web.getStringExtra("WebUrl")).get("USER_PHONNUM"));
        assertEquals("9201", p(web.getStringExtra("WebUrl")).get("APP_SEQ"));
    }

    @Test
    public void appScreensRefuseTheirOwnMistakes() throws Exception {
        appData(new String[] { "61", "TWD", "30" }, new String[] { "62", "IDR", "100" });
        Activity a = open(ActPayMyCardInGame.class, "PayMthd", "61", "RecentlyPhoneNumber", "");
        click(a, R.id.ttp_btn_pay);
        assertEquals(text(R.string.ttp_msg_valid_empty_id), ShadowToast.getTextOfLatestToast());
        type(a, R.id.ttp_et_id, "MC1");
        click(a, R.id.ttp_btn_pay);
        assertEquals(text(R.string.ttp_msg_valid_empty_pin), ShadowToast.getTextOfLatestToast());
        type(a, R.id.ttp_et_pw, "PIN1");
        click(a, R.id.ttp_btn_pay);
        assertEquals(text(R.string.ttp_msg_valid_empty_phone), ShadowToast.getTextOfLatestToast());

        a = open(ActPayGameOn.class, "PayMthd", "62");
        click(a, R.id.ttp_btn_pay);
        assertEquals(text(R.string.ttp_msg_valid_empty_ppcard), ShadowToast.getTextOfLatestToast());
        type(a, R.id.ttp_et_ppcard, "123456789012345678901234");
        click(a, R.id.ttp_btn_pay);
        assertEquals(text(R.string.ttp_msg_valid_length_ppcard), ShadowToast.getTextOfLatestToast());
        type(a, R.id.ttp_et_ppcard, "1234567890123456789012345");
        click(a, R.id.ttp_btn_pay);
        assertEquals(text(R.string.ttp_msg_valid_empty_phone), ShadowToast.getTextOfLatestToast());

        for (Class<? extends Activity> type : new Class[] { ActPayMolCoupon.class, ActPayUniPin.class }) {
            click(open(type, "PayMthd", "62"), R.id.ttp_btn_pay);
            assertEquals(text(R.string.ttp_msg_valid_empty_phone), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(PaymentServer.orders.isEmpty());
    }
}
