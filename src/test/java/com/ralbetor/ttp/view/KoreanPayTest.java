package com.ralbetor.ttp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralbetor.ttp.core.CoreLogic;
import com.ralbetor.ttp.data.CartEntry;
import com.ralbetor.ttp.stub.PaymentServer;
import com.ralbetor.ttp.unity.lib.TTPView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The Korean payment methods and the gift chooser: each screen opened by its GetIntent tag with the
 * settings and pay methods the main screen leaves, driven through its own buttons against the
 * payment server stand-in, up to the result or web screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class KoreanPayTest {
    Application app = RuntimeEnvironment.getApplication();
    CoreLogic logic;

    @Before
    public void setUp() throws Exception {
        PaymentServer.start();
        logic = new CoreLogic(app);
        logic.savePayItem("9012", "Gold", "7", "Raiders", "1100", "KRW");
        logic.saveAppSettings("BS", "Y", "Y", "Y", "N", "Y", "Y", "Y", "Y", "Y", "N", "Y", "Y", "N", "N", "N", "N", "N", "N", "N",
                "N", "order-1", "KR", "9012", "Y");
        logic.savePref("RecentlyPhoneNumber", "01012345678");
        // itemList is static, so it is replaced in each test. Each entry gives one pay method and
        // its group, which is "G" plus the method.
        TTPActDigitalMain.itemList = new ArrayList<CartEntry>();
        for (String m : new String[] { "1", "3", "4", "5", "6", "7", "8", "9", "15", "21" }) {
            CartEntry e = new CartEntry();
            e.payMethod = m;
            e.payMethodGroup = "G" + m;
            TTPActDigitalMain.itemList.add(e);
        }
    }

    @After
    public void tearDown() {
        PaymentServer.stop();
        PaymentServer.reset();
    }

    @Test
    public void phoneBillingWithKidsCheck() throws Exception {
        Activity a = open(0, "REG_JUMIN", "");
        type(a, "ttp_et_jumin", "9001011234567");
        click(a, "ttp_btn_pay");
        toast("ttp_msg_valid_wrong_jumin");
        // This differs from the refused number only in its last digit. It passes, and the next
        // refusal is for the unticked terms.
        type(a, "ttp_et_jumin", "9001011234568");
        click(a, "ttp_btn_pay");
        toast("ttp_msg_term_not_agree");
        logic.savePref("Kids", "Y");
        PaymentServer.setPaid(true);
        terms(a);
        click(a, "ttp_btn_pay");
        // The latest dialog may not yet be the birth-date check, so this waits for one with the
        // ttp_et_jumin field. That dialog is expected here because Kids was set to "Y".
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id("ttp_et_jumin")) != null);
        Dialog kids = ShadowDialog.getLatestDialog();
        ((EditText) kids.findViewById(id("ttp_et_jumin"))).setText("900102");
        kids.findViewById(id("ttp_btn_positive")).performClick();
        toast("ttp_msg_valid_wrong_birth");
        ((EditText) kids.findViewById(id("ttp_et_jumin"))).setText("900101");
        kids.findViewById(id("ttp_btn_positive")).performClick();
        // With setPaid(true) this payment is expected to end with "100"; the other phone billing
        // runs leave it unset and expect "902".
        Intent result = result(a, "1", "100");
        assertEquals(PaymentServer.orders.get(0).get("ORDER_NO"), result.getStringExtra("ORDER_NO"));
        // No phone is typed on this screen, so the number sent is the RecentlyPhoneNumber saved in
        // setUp.
        assertEquals("01012345678", PaymentServer.orders.get(0).get("USER_PHONNUM"));
    }

    @Test
    public void phoneBillingSendsTheCpNameAsItIs() throws Exception {
        // The ampersand must reach the server unchanged in AP.
        logic.savePref("PayCPName", "Raiders & Co");
        Activity a = open(0, "REG_JUMIN", "");
        type(a, "ttp_et_jumin", "9001011234568");
        terms(a);
        click(a, "ttp_btn_pay");
        result(a, "1", "902");
        assertEquals("Raiders & Co", PaymentServer.orders.get(0).get("AP"));
    }

    @Test
    public void phoneBillingShowsAFailedUserLookup() throws Exception {
        // put returns the route it replaces, and the finally block puts that route back even if an
        // assertion fails.
        PaymentServer.Route birthday = PaymentServer.routes.put("/User/GetBirthday.aspx", r -> PaymentServer.reply("Code", "500", "Message", "busy"));
        try {
            Activity a = open(0, "REG_JUMIN", "");
            type(a, "ttp_et_jumin", "9001011234568");
            terms(a);
            click(a, "ttp_btn_pay");
            toast("busy");
        } finally {
            PaymentServer.routes.put("/User/GetBirthday.aspx", birthday);
        }
    }

    @Test
    public void phoneWithSmsAuthentication() throws Exception {
        Activity a = open(101);
        type(a, "ttp_et_phone", "");
        click(a, "ttp_btn_request_auth");
        toast("ttp_msg_valid_empty_phone");
        type(a, "ttp_et_phone", "01099998888");
        type(a, "ttp_et_jumin", "901301");
        type(a, "ttp_et_jumin2", "1");
        terms(a);
        click(a, "ttp_btn_request_auth");
        toast("ttp_msg_valid_wrong_jumin");
        type(a, "ttp_et_jumin", "900101");
        click(a, "ttp_btn_request_auth");
        await(() -> a.findViewById(id("ttp_ll_authno_area")).getVisibility() == View.VISIBLE);
        String code = PaymentServer.sms.get(PaymentServer.sms.size() - 1)[1];
        // The typed code always differs from the one sent: "111111" is used only when the sent
        // code happens to be "000000".
        type(a, "ttp_et_authno", code.equals("000000") ? "111111" : "000000");
        click(a, "ttp_btn_pay");
        toast("wrong code");
        // A new request sends a new code, so the last SMS is read again below instead of reusing
        // code.
        click(a, "ttp_btn_request_auth");
        toast("ttp_msg_pay_request_auth_sucess");
        type(a, "ttp_et_authno", PaymentServer.sms.get(PaymentServer.sms.size() - 1)[1]);
        click(a, "ttp_btn_pay");
        result(a, "1", "902");
        Map<String, String> order = PaymentServer.orders.get(0);
        assertEquals("01099998888", order.get("USER_PHONNUM"));
        assertEquals("1", order.get("PAY_MTHD"));
    }

    @Test
    public void payletterPhoneOpensTheWebPayment() throws Exception {
        Activity a = open(130);
        type(a, "ttp_et_phone", "");
        click(a, "ttp_btn_pay");
        toast("ttp_msg_valid_empty_phone");
        type(a, "ttp_et_phone", "01055556666");
        terms(a);
        click(a, "ttp_btn_pay");
        Map<String, String> p = web(a, "ttp_title_pay_payletter_phone");
        assertEquals("01055556666", p.get("USER_PHONNUM"));
        assertEquals("15", p.get("PAY_MTHD"));
    }

    @Test
    public void cultureVoucher() throws Exception {
        voucherLogin(103, "/Payment/CultureLogin.aspx", "IDCulture", "3");
        assertTrue(PaymentServer.orders.get(0).get("CertNo").length() > 0);
    }

    @Test
    public void happyMoney() throws Exception {
        voucherLogin(106, "/Payment/HappyLogin.aspx", "IDHappy", "6");
    }

    @Test
    public void bookVoucher() throws Exception {
        voucherLogin(105, "/Payment/BookLogin.aspx", "IDBook", "5");
    }

    @Test
    public void teencashByAccountAndByGiftNumber() throws Exception {
        PaymentServer.voucher("/Payment/TeencashInquiry.aspx", "AB12CD34EF56", "7000");
        Activity a = open(107);
        type(a, "ttp_et_id", "teen");
        type(a, "ttp_et_pw", "pw");
        click(a, "ttp_btn_inquiry_account");
        // This is the server's message, not a resource name, so toast() matches it as text.
        toast("조회된 상품권 정보가 없습니다.");
        // One character short of the 12-character number registered above.
        type(a, "ttp_et_gift_no", "AB12CD34EF5");
        click(a, "ttp_btn_inquiry_gift");
        toast("ttp_msg_valid_gift");
        giftPay(a, "AB12CD34EF56", "7,000원", "4");
    }

    @Test
    public void voucherPasswordsWithFormCharactersReachTheServerWhole() throws Exception {
        PaymentServer.voucher("/Payment/TeencashInquiry.aspx", "teen/a+b&c=d", "7000");
        Activity a = open(107);
        type(a, "ttp_et_id", "teen");
        // +, & and = carry meaning in form-encoded bodies, so the test passes only if the password
        // arrives unchanged.
        type(a, "ttp_et_pw", "a+b&c=d");
        click(a, "ttp_btn_inquiry_account");
        await(() -> ((TextView) a.findViewById(id("ttp_tv_cash"))).getText().toString().equals("7,000원"));

        Activity book = open(105);
        type(book, "ttp_et_id", "kim");
        type(book, "ttp_et_pw", "a+b&c=d");
        ((TTPActPayBook) book).inquiryDone = true;
        type(book, "ttp_et_phone", "01077778888");
        terms(book);
        click(book, "ttp_btn_pay");
        result(book, "5", "902");
        assertEquals("a+b&c=d", PaymentServer.orders.get(0).get("UserPW"));
    }

    @Test
    public void oncash() throws Exception {
        // Shown as "15,000원": the ".00" is dropped and the thousands are grouped.
        PaymentServer.voucher("/Payment/OncashInquiry.aspx", "12345678901234567890", "15000.00");
        Activity a = open(108);
        giftPay(a, "12345678901234567890", "15,000원", "4");
    }

    @Test
    public void gameVoucher() throws Exception {
        PaymentServer.voucher("/Payment/GameInquiry.aspx", "123456789012345678", "5000");
        Activity a = open(104);
        click(a, "ttp_btn_pay");
        toast("ttp_msg_valid_gift");
        giftPay(a, "123456789012345678", "5,000원", "4");
    }

    @Test
    public void eggmoneyByAccount() throws Exception {
        PaymentServer.voucher("/Payment/EggmoneyInquiry.aspx", "egg/pw", "3000");
        Activity a = open(112);
        type(a, "ttp_et_id", "egg");
        type(a, "ttp_et_pw", "pw");
        ((CheckBox) a.findViewById(id("ttp_cb_save_id"))).setChecked(true);
        click(a, "ttp_btn_inquiry_account");
        pay(a, "3,000원", "4");
        assertEquals("egg", logic.readPref("IDEggmoney"));
        assertEquals("pw", PaymentServer.orders.get(0).get("UserPW"));
    }

    @Test
    public void cardOpensTheWebPayment() throws Exception {
        Activity a = open(110);
        ((Spinner) a.findViewById(id("ttp_sp_card_type"))).setSelection(3);
        click(a, "ttp_btn_pay");
        toast("ttp_msg_term_not_agree");
        terms(a);
        click(a, "ttp_btn_pay");
        Map<String, String> p = web(a, "ttp_title_pay_card");
        assertEquals("21", p.get("PAY_MTHD"));
        // PP is decrypted as one value because it holds its own & and = pairs.
        assertTrue(p.get("PP"), p.get("PP").startsWith("CardType=510&CardNo="));
        assertEquals("3", logic.readPref("LatelyUsePayCard"));
    }

    @Test
    public void cardUsChecksEachFieldThenOpensTheWebPayment() throws Exception {
        // The PAY_MTHD expected at the end follows this preference.
        logic.savePref("PayMthd", "22");
        Activity a = open(113);
        type(a, "ttp_et_card_number1", "41111111111");
        click(a, "ttp_btn_pay");
        toast("ttp_msg_valid_wrong_card_number");
        type(a, "ttp_et_card_number1", "4111111111111111");
        // Sixteen digits are shown in groups of four, each followed by a dash; the eleven-digit
        // number above is refused.
        assertEquals("4111-1111-1111-1111-", ((TextView) a.findViewById(id("ttp_et_card_number1"))).getText().toString());
        type(a, "ttp_et_card_cvc", "12");
        click(a, "ttp_btn_pay");
        toast("ttp_msg_valid_wrong_card_cvs");
        type(a, "ttp_et_card_cvc", "123");
        click(a, "ttp_btn_pay");
        toast("ttp_msg_valid_empty_name");
        type(a, "ttp_et_name", "HONG GILDONG");
        terms(a);
        click(a, "ttp_btn_pay");
        Map<String, String> p = web(a, "ttp_title_pay_card");
        assertEquals("22", p.get("PAY_MTHD"));
        // The expiry year may be any 20xx year.
        assertTrue(p.get("PP"), p.get("PP").matches("CardType=2Z0&CardNo=4111111111111111&ExYear=20\\d\\d&ExMonth=01&CVC=123&Name=HONG GILDONG"));
    }

    @Test
    public void giftChooserShowsTheVouchersTurnedOn() throws Exception {
        Activity a = open(102);
        // Which voucher buttons show follows the app settings saved in setUp.
        assertEquals(View.GONE, a.findViewById(id("ttp_btn_gift_game")).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(id("ttp_btn_gift_eggmoney")).getVisibility());
        click(a, "ttp_btn_gift_culture");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.ralbetor.ttp.unity.lib.ActPayCulture", next.getComponent().getClassName());
        // The chooser finishes once it has started the chosen voucher screen.
        assertTrue(a.isFinishing());
    }

    /** Culture, Happy and Book: a wrong login shows the server's message; pay needs the balance first. */
    private void voucherLogin(int tag, String path, String idPref, String payType) throws Exception {
        PaymentServer.voucher(path, "kim/secret", "10000");
        Activity a = open(tag);
        type(a, "ttp_et_id", "kim");
        type(a, "ttp_et_pw", "wrong");
        click(a, "ttp_btn_login");
        toast("조회된 상품권 정보가 없습니다.");
        click(a, "ttp_btn_pay");
        // Pay before a successful login is refused with the inquiry message.
        toast("ttp_msg_valid_inquiry");
        type(a, "ttp_et_pw", "secret");
        ((CheckBox) a.findViewById(id("ttp_cb_save_id"))).setChecked(true);
        click(a, "ttp_btn_login");
        pay(a, "10,000원", payType);
        assertEquals("kim", logic.readPref(idPref));
        assertEquals("kim", PaymentServer.orders.get(0).get("UserID"));
    }

    /** Teencash, Oncash and Game: inquiry by gift number, then pay with it. */
    private void giftPay(Activity a, String giftNo, String balance, String payType) throws Exception {
        type(a, "ttp_et_gift_no", giftNo);
        click(a, "ttp_btn_inquiry_gift");
        pay(a, balance, payType);
        assertEquals(giftNo, PaymentServer.orders.get(0).get("CardNo"));
    }

    /** After an inquiry: the balance shows; terms unticked are refused; then the payment goes to the result screen. */
    private void pay(Activity a, String balance, String payType) throws Exception {
        TextView cash = (TextView) a.findViewById(id("ttp_tv_cash"));
        await(() -> cash.getText().toString().equals(balance));
        assertEquals(View.VISIBLE, a.findViewById(id("ttp_ll_cash")).getVisibility());
        type(a, "ttp_et_phone", "01077778888");
        click(a, "ttp_btn_pay");
        toast("ttp_msg_term_not_agree");
        terms(a);
        click(a, "ttp_btn_pay");
        result(a, payType, "902");
        assertEquals("01077778888", PaymentServer.orders.get(0).get("USER_PHONNUM"));
        // The typed phone is also expected back as the recent phone number.
        assertEquals("01077778888", logic.getRecentPhoneNumber());
    }

    /** Opens a screen by its tag (0: the phone billing screen, which no tag names) as its opener does. */
    private Activity open(int tag, String... extras) {
        TTPView view = new TTPView(app);
        view.SetCp("7");
        // No GetIntent tag opens phone billing, so tag 0 names its class directly.
        Intent intent = tag == 0 ? new Intent().setClassName(app, "com.ralbetor.ttp.unity.lib.ActPayPhone") : view.GetIntent(tag);
        // Extras come as key/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        try {
            // setup() takes the screen through create, start and resume, so its views exist on
            // return.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The result screen (tag 11) the payment opened, with its pay type and result code. */
    private Intent result(Activity a, String payType, String code) throws Exception {
        Intent next = started(a);
        assertEquals("com.ralbetor.ttp.unity.lib.ActPaymentResult", next.getComponent().getClassName());
        assertEquals(payType, next.getStringExtra("PayType"));
        assertEquals(code, next.getStringExtra("RESULT_CODE"));
        assertTrue(a.isFinishing());
        return next;
    }

    /** The web screen (tag 17) the payment opened: its title, and the Step3 URL's P fields (PP decrypted as one value). */
    private Map<String, String> web(Activity a, String title) throws Exception {
        Intent next = started(a);
        assertEquals("com.ralbetor.ttp.unity.lib.ActWeb", next.getComponent().getClassName());
        assertEquals(app.getString(id(title, "string")), next.getStringExtra("WebTitle"));
        String url = next.getStringExtra("WebUrl");
        assertTrue(url, url.contains("/DigitalItem/ItemPayment/Step3Payment.aspx?A="));
        Map<String, String> query = new java.util.HashMap<String, String>();
        for (String part : url.substring(url.indexOf('?') + 1).split("&")) query.put(part.substring(0, part.indexOf('=')), part.substring(part.indexOf('=') + 1));
        Map<String, String> p = PaymentServer.Request.fields(query.get("P"), logic.getCommKey());
        p.put("PP", decrypt(query.get("PP")));
        return p;
    }

    private String decrypt(String cipher) {
        return com.ralbetor.ttp.core.ParamEncryptor.decrypt(logic.getCommKey(), cipher);
    }

    private Intent started(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept on the first
        // non-null read. The one-element array lets the lambda store it.
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private void terms(Activity a) {
        ((CheckBox) a.findViewById(id("ttp_cb_term1"))).setChecked(true);
        ((CheckBox) a.findViewById(id("ttp_cb_term2"))).setChecked(true);
    }

    private void type(Activity a, String name, String text) {
        ((EditText) a.findViewById(id(name))).setText(text);
    }

    private void click(Activity a, String name) {
        // performClick returns false when the view has no click listener, which fails here with
        // the view's name.
        assertTrue(name, a.findViewById(id(name)).performClick());
    }

    /** Waits for a toast: a string resource's text, or the text itself. */
    private void toast(String text) throws Exception {
        int res = id(text, "string");
        // getIdentifier gives 0 for an unknown name, so a text with no string resource, such as a
        // server message, is compared as it stands.
        String expected = res == 0 ? text : app.getString(res);
        await(() -> expected.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Cleared so that the next toast() cannot match this same toast again.
        ShadowToast.reset();
    }

    private int id(String name) {
        return id(name, "id");
    }

    private int id(String name, String type) {
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    /** Runs the main looper until the condition holds, while the screen's worker threads talk to the stand-in. */
    private void await(BooleanSupplier done) throws Exception {
        // Ten seconds in all, polled every 20 ms. A condition still false by then fails as "timed
        // out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round drains the main looper, because the screens' worker threads post their
            // results there and nothing else runs it.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
