package com.ralbetor.ttp.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.ralbetor.ttp.core.CoreLogic;
import com.ralbetor.ttp.stub.PaymentServer;
import com.ralbetor.ttp.unity.lib.ActDigitalMain;
import com.ralbetor.ttp.unity.lib.ActPayGlobal;
import com.ralbetor.ttp.unity.lib.ActPayTab;
import com.ralbetor.ttp.unity.lib.ActPaymentResult;
import com.ralbetor.ttp.unity.lib.ActSetting;
import com.ralbetor.ttp.unity.lib.ActWeb;
import com.renvetec.p2_raiders.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The payment SDK's main flow from the Unity bridge, MainUnityActivity, against the stand-in payment server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest extends PaymentScreens {
    @Before
    public void setUp() {
        // Seeds the sample items every test starts from.
        PaymentServer.sampleItems();
    }

    @After
    public void tearDown() {
        // The product prices are static, so one test's prices would otherwise show up in the next.
        IabHelper.products.clear();
    }

    @Test
    public void itemLoadRegistersThenRoutesByPayKind() throws Exception {
        // Pay kind 3 sends the flow to ActDigitalMain's empty screen with the "no parameter"
        // message.
        PaymentServer.item("9000003").set("CP_SEQ", "1001").set("PAY_KD", "3");
        unity.PayBasic("9000003", "p1", "1001", "2001", "kr");
        Activity main = settle();

        assertTrue(main instanceof ActDigitalMain);
        assertEquals("1001", PaymentServer.users.values().iterator().next().info.get("AppCP"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ttp_ll_empty).getVisibility());
        assertEquals(main.getString(R.string.ttp_msg_error_market_no_parameter),
                ((TextView) main.findViewById(R.id.ttp_tv_empty_msg)).getText().toString());
    }

    @Test
    public void serverFlowOpensPayTabForKoreanMethodsAndPayGlobalForOverseasOnes() throws Exception {
        unity.PayBasic("9000001", "p1", "1001", "2001", "kr");
        Activity tab = settle();
        assertTrue(tab instanceof ActPayTab);
        TabHost tabs = tab.findViewById(android.R.id.tabhost);
        // Tabs come in the order Phone, Card, Gift, and the first is current when the screen
        // opens.
        assertEquals(Arrays.asList("Phone", "Card", "Gift"), Arrays.asList(tabs.getCurrentTabTag(), tag(tabs, 1), tag(tabs, 2)));
        // Finishing the tab screen and settling lets the next PayBasic start a fresh flow.
        tab.finish();
        settle();

        unity.PayBasic("9000002", "p2", "1001", "2001", "us");
        Activity global = settle();
        assertTrue(global instanceof ActPayGlobal);
        assertNotNull(global.findViewById(R.id.ttp_global_button_paypal));
        assertNotNull(global.findViewById(R.id.ttp_global_button_molpoint));
        // Methods the item does not offer are missing from the layout, not just hidden.
        assertNull(global.findViewById(R.id.ttp_global_button_creditcard));
        assertNull(global.findViewById(R.id.ttp_global_button_mycard));
    }

    /**
     * Switches the current tab as a side effect.
     */
    static String tag(TabHost tabs, int i) {
        tabs.setCurrentTab(i);
        return tabs.getCurrentTabTag();
    }

    @Test
    public void couponIsConsumedAndItsItemReachesUnity() throws Exception {
        PaymentServer.setPaid(true);
        unity.PayCoupon("9000001", "p1", "1001", "2001");
        settle();
        Dialog input = dialog(R.id.ttp_et_coupon);
        EditText code = input.findViewById(R.id.ttp_et_coupon);
        // The short code is rejected with an input error toast, and the dialog stays up for the
        // next attempt.
        onView(code, () -> { code.setText("TTPCOUPON"); input.findViewById(R.id.ttp_btn_positive).performClick(); });
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ttp_msg_coupon_inputerr), ShadowToast.getTextOfLatestToast());

        onView(code, () -> { code.setText("TTPCOUPON0000001"); input.findViewById(R.id.ttp_btn_positive).performClick(); });
        Dialog done = dialog(R.id.ttp_tv_coupon_complete);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ttp_msg_coupon_complete_ok),
                ((TextView) done.findViewById(R.id.ttp_tv_coupon_complete)).getText().toString());
        onView(done.findViewById(R.id.ttp_btn_positive), () -> done.findViewById(R.id.ttp_btn_positive).performClick());

        JSONObject sent = unitySent();
        assertEquals("100", sent.getString("RESULT_CODE"));
        assertEquals("p1", sent.getString("APP_PARAM"));
        assertEquals("CPN1", sent.getString("COUPON_SEQ"));
        assertEquals("다이아몬드 100개", sent.getString("ITEM_NAME"));
        // The item sequence reaches Unity encrypted; decrypting it gives back the item id.
        assertEquals("9000001", com.ralbetor.ttp.core.ParamEncryptor.decrypt("PARAM_KEY_PLACEHOLDER", sent.getString("ITEM_SEQ_ENC")));
        // Using the coupon removes it from the server.
        assertTrue(PaymentServer.coupons.isEmpty());
    }

    @Test
    public void phoneQuickPayGoesThroughTheResultScreenToUnity() throws Exception {
        // With a saved phone number the quick pay dialog opens instead of the pay tab.
        registeredUser("01012345678");
        PaymentServer.setPaid(true);
        unity.PayBasic("9000001", "p1", "1001", "2001", "kr");
        settle();
        Dialog pay = dialog(R.id.ttp_et_authno);
        assertEquals("1100 원", ((TextView) pay.findViewById(R.id.ttp_tv_price)).getText().toString());
        onView(pay.findViewById(R.id.ttp_btn_request), () -> pay.findViewById(R.id.ttp_btn_request).performClick());
        // Each sent SMS is held as a pair of phone number and auth code.
        assertEquals("01012345678", PaymentServer.sms.get(0)[0]);
        EditText code = pay.findViewById(R.id.ttp_et_authno);
        assertTrue(code.isEnabled());
        Activity result = onView(code, () -> { code.setText(PaymentServer.sms.get(0)[1]); pay.findViewById(R.id.ttp_btn_positive).performClick(); });

        assertTrue(result instanceof ActPaymentResult);
        assertEquals(result.getString(R.string.ttp_msg_pay_success), ((TextView) result.findViewById(R.id.ttp_tv_msg)).getText().toString());
        String orderNo = PaymentServer.orders.get(0).get("ORDER_NO");
        assertEquals("1100", PaymentServer.orders.get(0).get("PAY_PRC"));
        ((EditText) result.findViewById(R.id.ttp_et_new_email)).setText("buyer@example.com");
        onView(result.findViewById(R.id.ttp_btn_close), () -> result.findViewById(R.id.ttp_btn_close).performClick());

        // The receipt goes to the address typed on the result screen, together with the order
        // number.
        assertEquals(Arrays.asList("buyer@example.com", orderNo), Arrays.asList(PaymentServer.receipts.get(0)));
        JSONObject sent = unitySent();
        assertEquals("100", sent.getString("RESULT_CODE"));
        assertEquals(orderNo, sent.getString("ORDER_NO"));
        assertEquals("p1", sent.getString("APP_PARAM"));
    }

    @Test
    public void aCheckInThatFailsWhileLoadingThePayInfoStopsThePayment() throws Exception {
        // Routes are static, so the original is kept and put back in the finally block.
        PaymentServer.Route checkIn = PaymentServer.routes.get("/User/CheckInBS.aspx");
        int[] calls = { 0 };
        // The pay methods' check-in answers; the pay info load's (the second) comes back without its kids flag.
        PaymentServer.routes.put("/User/CheckInBS.aspx", r -> ++calls[0] == 2 ? PaymentServer.reply("Code", "100") : checkIn.answer(r));
        try {
            unity.PayBasic("9000001", "p1", "1001", "2001", "kr");
            Activity main = settle();
            assertTrue(main instanceof ActDigitalMain);
            // Only two check-ins happen: the failed second one ends the flow before anything else
            // is called.
            assertEquals(2, calls[0]);
            assertEquals(View.VISIBLE, main.findViewById(R.id.ttp_ll_empty).getVisibility());
        } finally {
            PaymentServer.routes.put("/User/CheckInBS.aspx", checkIn);
        }
    }

    @Test
    public void thePayInfoLoadAndAFailedPhoneCheckLeaveNoThreadBehind() throws Exception {
        registeredUser("01012345678");
        unity.PayBasic("9000001", "p1", "1001", "2001", "kr");
        // Loading may take several settle rounds, so this repeats for up to 30 seconds until the
        // pay dialog shows.
        for (long end = System.currentTimeMillis() + 30000; dialog(R.id.ttp_et_authno) == null && System.currentTimeMillis() < end; ) settle();
        Dialog pay = dialog(R.id.ttp_et_authno);
        onView(pay.findViewById(R.id.ttp_btn_request), () -> pay.findViewById(R.id.ttp_btn_request).performClick());
        EditText code = pay.findViewById(R.id.ttp_et_authno);
        // Picks a code that differs from the one sent, so the check always fails.
        onView(code, () -> { code.setText(PaymentServer.sms.get(0)[1].equals("000000") ? "111111" : "000000"); pay.findViewById(R.id.ttp_btn_positive).performClick(); });
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());

        // Its toasts gone, the phone check's thread ends too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Each matching thread gets five seconds to end before it is counted as left behind.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String type = t.getClass().getSimpleName();
            if (type.equals("PayInfoLoadThread") || type.equals("AuthVerifyThread")) t.join(5000);
            assertFalse(type, t.isAlive() && (type.equals("PayInfoLoadThread") || type.equals("AuthVerifyThread")));
        }
    }

    @Test
    public void settingsFromPayTabLoadAndSave() throws Exception {
        // An empty phone number skips quick pay, so the pay tab opens.
        registeredUser("");
        unity.PayBasic("9000001", "p1", "1001", "2001", "kr");
        Activity tab = settle();
        View open = tab.findViewById(R.id.ttp_btn_title_right);
        assertEquals(View.VISIBLE, open.getVisibility());
        Activity setting = onView(open, open::performClick);

        assertTrue(setting instanceof ActSetting);
        // The Jumin shows its first six digits, and the other seven are masked.
        assertEquals("900101*******", ((EditText) setting.findViewById(R.id.ttp_et_jumin)).getText().toString());
        assertEquals("홍길동", ((EditText) setting.findViewById(R.id.ttp_et_name)).getText().toString());
        ((EditText) setting.findViewById(R.id.ttp_et_name)).setText("김철수");
        // Ticking the kids box saves the user's kids flag as "1".
        setting.findViewById(R.id.ttp_cb_kids).performClick();
        onView(setting.findViewById(R.id.ttp_btn_save), setting.findViewById(R.id.ttp_btn_save)::performClick);

        assertTrue(setting.isFinishing());
        PaymentServer.User user = PaymentServer.users.values().iterator().next();
        assertEquals("1", user.kids);
        assertEquals("김철수", user.info.get("Name"));
    }

    @Test
    public void webPaymentCallbackOpensTheResultScreen() throws Exception {
        unity.PayBasic("9000002", "p2", "1001", "2001", "us");
        Activity global = settle();
        // Copying the global screen's intent hands ActWeb the same extras the real flow would.
        Intent web = new Intent(global.getIntent()).setClass(global, ActWeb.class)
                .putExtra("WebTitle", "PayPal").putExtra("WebUrl", "http://127.0.0.1/pay");
        ActWeb screen = Robolectric.buildActivity(ActWeb.class, web).setup().get();
        // "TTPEvent" is the name the payment page uses to reach the bridge.
        Object bridge = shadowOf((android.webkit.WebView) screen.findViewById(R.id.ttp_wv_contents)).getJavascriptInterface("TTPEvent");
        // Called through reflection because the bridge's class is not visible here.
        bridge.getClass().getMethod("TTPCardPayWebCallback", String.class).invoke(bridge,
                "<Result><Code>100</Code><Message>OK</Message><ReturnValue1>W1</ReturnValue1></Result>");
        shadowOf(Looper.getMainLooper()).idle();

        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActPaymentResult.class.getName(), result.getComponent().getClassName());
        // FORWARD_RESULT passes the result screen's result to whoever started ActWeb.
        assertTrue((result.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertEquals("100", result.getStringExtra("RESULT_CODE"));
        assertEquals("W1", result.getStringExtra("ORDER_NO"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void payRaizUtilSendsGooglePricesToUnity() throws Exception {
        // gem500 has no price, so only gem100 appears in the result sent to Unity.
        IabHelper.products.put("gem100", "₩1,100");
        unity.PayRaizUtil(1, "base64key", new String[] { "gem100", "gem500" });
        settle();
        JSONObject sent = unitySent();
        assertEquals(1, sent.getInt("PARAM_PAYRAIZ_UTIL_TYPE"));
        assertEquals("{\"gem100\":\"₩1,100\"}", sent.getString("PARAM_PAYRAIZ_UTIL_RESULT_GOOGLE_ITEM_INFO"));
    }

    @Test
    public void settingsShowTheErrorWhenTheServerHasNoBirthday() throws Exception {
        registeredUser("");
        // Without a birthday on the server the settings screen cannot load the user.
        PaymentServer.users.values().iterator().next().info.remove("Jumin");
        unity.PayBasic("9000001", "p1", "1001", "2001", "kr");
        View open = settle().findViewById(R.id.ttp_btn_title_right);
        Activity setting = onView(open, open::performClick);
        assertTrue(setting instanceof ActSetting);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.ttp_ll_empty).getVisibility());
        assertEquals(setting.getString(R.string.ttp_msg_error_data), ((TextView) setting.findViewById(R.id.ttp_tv_empty_msg)).getText().toString());
    }

    @Test
    public void aSubScreensResultKeepsTheDeviceLocale() throws Exception {
        // The flow is started with locale "kr", and the device locale must survive the round trip.
        Locale device = Locale.getDefault();
        unity.PayBasic("9000001", "p1", "1001", "2001", "kr");
        settle().finish();
        settle();
        assertEquals(device, Locale.getDefault());
    }

    @Test
    public void anIntentLinkWithNoAppOpensTheStorePageOfItsPackageIfItNamesOne() throws Exception {
        ActWeb screen = Robolectric.buildActivity(ActWeb.class,
                new Intent().putExtra("WebTitle", "Card").putExtra("WebUrl", "http://127.0.0.1/pay")).setup().get();
        android.webkit.WebView web = screen.findViewById(R.id.ttp_wv_contents);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // An intent link naming a package with no app to open it goes to that package's store
        // page.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://pay#Intent;scheme=ispmobile;package=kvp.jjy.MispAndroid320;S.mode=1;end"));
        assertEquals("market://details?id=kvp.jjy.MispAndroid320", shadowOf(screen).getNextStartedActivity().getDataString());
        // With no package the link is still handled, but nothing is started.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://pay#Intent;scheme=ispmobile;end"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aFailedQuickPayUserAddShowsTheServersMessage() throws Exception {
        registeredUser("01012345678");
        // put returns the previous route, which the finally block restores.
        PaymentServer.Route add = PaymentServer.routes.put("/User/RegisterUser.aspx", r -> PaymentServer.reply("Code", "500", "Message", "user not added"));
        try {
            unity.PayBasic("9000001", "p1", "1001", "2001", "kr");
            settle();
            Dialog pay = dialog(R.id.ttp_et_authno);
            onView(pay.findViewById(R.id.ttp_btn_request), () -> pay.findViewById(R.id.ttp_btn_request).performClick());
            EditText code = pay.findViewById(R.id.ttp_et_authno);
            onView(code, () -> { code.setText(PaymentServer.sms.get(0)[1]); pay.findViewById(R.id.ttp_btn_positive).performClick(); });
            assertEquals("user not added", ShadowToast.getTextOfLatestToast());
        } finally {
            PaymentServer.routes.put("/User/RegisterUser.aspx", add);
        }
    }

    @Test
    public void workerThreadsEndOnceNothingNeedsThem() throws Exception {
        // Threads alive before the test are left out, so only the ones this flow starts are
        // checked.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        // The method lookup, then a phone check that fails (no birthday on the server) and toasts.
        registeredUser("01012345678");
        PaymentServer.users.values().iterator().next().info.remove("Jumin");
        unity.PayBasic("9000001", "p1", "1001", "2001", "kr");
        settle();
        Dialog pay = dialog(R.id.ttp_et_authno);
        onView(pay.findViewById(R.id.ttp_btn_request), () -> pay.findViewById(R.id.ttp_btn_request).performClick());
        assertEquals(unity.getString(R.string.ttp_msg_error_data), ShadowToast.getTextOfLatestToast());
        // Running the main looper nine seconds lets the toasts time out, which the phone check's
        // thread waits for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // The coupon dialog, cancelled; then one used, whose result dialog is closed.
        unity.PayCoupon("9000001", "p1", "1001", "2001");
        settle();
        Dialog cancel = dialog(R.id.ttp_et_coupon);
        onView(cancel.findViewById(R.id.ttp_btn_negative), cancel.findViewById(R.id.ttp_btn_negative)::performClick);
        PaymentServer.setPaid(true);
        unity.PayCoupon("9000001", "p1", "1001", "2001");
        settle();
        Dialog input = dialog(R.id.ttp_et_coupon);
        EditText code = input.findViewById(R.id.ttp_et_coupon);
        onView(code, () -> { code.setText("TTPCOUPON0000001"); input.findViewById(R.id.ttp_btn_positive).performClick(); });
        Dialog done = dialog(R.id.ttp_tv_coupon_complete);
        onView(done.findViewById(R.id.ttp_btn_positive), done.findViewById(R.id.ttp_btn_positive)::performClick);

        // An empty list means every worker thread of these types has ended.
        assertEquals(Arrays.asList(), alive(before, "PaymentMethodThread", "PhoneAuthRequestThread", "CouponDialogThread"));
    }

    /** The worker threads of the named classes, started since the given ones, still alive after a moment to end. */
    static List<String> alive(Set<Thread> before, String... types) throws InterruptedException {
        List<String> alive = new ArrayList<String>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Skips threads that existed before and threads of other types.
            if (before.contains(t) || !Arrays.asList(types).contains(t.getClass().getSimpleName())) continue;
            t.join(5000);
            if (t.isAlive()) alive.add(t.getClass().getSimpleName());
        }
        return alive;
    }

    /** Acts on a view of a dialog on the worker thread that shows it, then settles. */
    Activity onView(View view, Runnable action) throws Exception {
        // Posting to the view's handler runs the action on the thread that owns the dialog.
        view.getHandler().post(action);
        return settle();
    }

    /** The last dialog shown that holds the given view. */
    static Dialog dialog(int id) {
        Dialog found = null;
        // Keeps overwriting the match, so the most recently shown dialog wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found = d;
        return found;
    }

    JSONObject unitySent() throws Exception {
        // Exactly one message must have reached Unity; its third element is the JSON body.
        assertEquals(1, UnityPlayer.messages.size());
        return new JSONObject(UnityPlayer.messages.get(0)[2]);
    }

    /** A user who gave name and Jumin before (as a phone payment does) and, with a phone, paid by it on carrier SKT. */
    static CoreLogic registeredUser(String phone) {
        CoreLogic logic = new CoreLogic(RuntimeEnvironment.getApplication());
        logic.SetCp("1001");
        logic.register();
        // Registers a name and Jumin without a password.
        logic.registerUser("홍길동", "9001011234567", "", "");
        // An empty string means no saved phone, which leaves quick pay off.
        logic.savePref("RecentlyPhoneNumber", phone);
        // The network operator name "SKTelecom" marks the carrier as SKT.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setNetworkOperatorName("SKTelecom");
        return logic;
    }
}
