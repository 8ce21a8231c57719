package com.ralbetor.ttp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralbetor.ttp.core.ParamEncryptor;
import com.ralbetor.ttp.stub.PaymentServer;
import com.ralbetor.ttp.unity.lib.ActPayCherry;
import com.ralbetor.ttp.unity.lib.ActPayGudangVoucher;
import com.ralbetor.ttp.unity.lib.ActPayMol;
import com.ralbetor.ttp.unity.lib.ActPayMyCard;
import com.ralbetor.ttp.unity.lib.ActPayPaypal;
import com.renvetec.p2_raiders.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
}
