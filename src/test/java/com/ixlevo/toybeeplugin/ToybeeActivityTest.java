package com.ixlevo.toybeeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.facebook.AccessToken;
import com.pelnetec.login.unity.lib.ActLoginMain;
import com.ralbetor.ttp.unity.lib.ActDigitalMain;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ToybeeActivityTest {
    /**
     * JUnit makes a new test instance per test, so each test gets a freshly set-up activity.
     */
    private ToybeeActivity bridge = Robolectric.buildActivity(ToybeeActivity.class).setup().get();

    private View view(String name) {
        return bridge.findViewById(bridge.getResources().getIdentifier(name, "id", bridge.getPackageName()));
    }

    /**
     * Joins the last UnityPlayer message as object/method/argument, such as
     * "AndroidBridge/OnWebClose/1". It fails if none was sent.
     */
    private String lastMessage() {
        String[] m = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        return m[0] + "/" + m[1] + "/" + m[2];
    }

    @Test
    public void noticeOverlayShowsThePageAndClosesToUnity() {
        ToybeeActivity.CallInit(bridge);
        ToybeeActivity.CallLoadUrl("http://127.0.0.1/notice");
        assertEquals(View.VISIBLE, view("toybee_notice").getVisibility());
        assertEquals(View.VISIBLE, view("toybee_web_home_button").getVisibility());
        assertEquals(View.GONE, view("toybee_checkBox").getVisibility());
        // The URL must reach the WebView unchanged.
        assertEquals("http://127.0.0.1/notice", shadowOf((WebView) view("toybee_webView")).getLastLoadedUrl());
        view("toybee_web_close_button").performClick();
        assertEquals(View.GONE, view("toybee_notice").getVisibility());
        assertEquals("AndroidBridge/OnWebClose/1", lastMessage());
    }

    @Test
    public void eventNoticeSendsItsIdAndTheCheckBox() {
        ToybeeActivity.CallInit(bridge);
        // The event id and the checkbox state come back comma-joined: id 42 with the box checked
        // gives "42,1".
        ToybeeActivity.CallLoadEventUrl("http://127.0.0.1/event", 42, "Not today");
        CheckBox check = (CheckBox) view("toybee_checkBox");
        assertEquals("Not today", check.getText().toString());
        assertEquals(View.GONE, view("toybee_web_home_button").getVisibility());
        check.setChecked(true);
        view("toybee_web_close_button").performClick();
        assertEquals("AndroidBridge/OnWebEventClose/42,1", lastMessage());
    }

    @Test
    public void facebookIdIsTheSignedInUsersOrEmpty() {
        AccessToken.setCurrentAccessToken(null);
        bridge.CallFacebookID();
        // With no token the argument is empty, not "null".
        assertEquals("AndroidBridge/onLoginResult/", lastMessage());
        AccessToken.setCurrentAccessToken(new AccessToken("token", "fb-7", Collections.<String>emptySet()));
        bridge.CallFacebookID();
        assertEquals("AndroidBridge/onLoginResult/fb-7", lastMessage());
    }

    @Test
    public void loginResultReachesUnityAndEndsTheCall() {
        bridge.CallLogin("app", "key", "security", false, false);
        ShadowActivity.IntentForResult started = shadowOf(bridge).getNextStartedActivityForResult();
        assertEquals(ActLoginMain.class.getName(), started.intent.getComponent().getClassName());
        Intent result = new Intent().putExtra("PARAM_LOGIN_TYPE", "GUEST");
        shadowOf(bridge).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertFalse(ToybeeActivity.callProcess);
        // Fields the login result lacks are sent as empty strings.
        assertEquals("AndroidBridge/onLoginResult/{\"CODE\":\"0\",\"PARAM_LOGIN_TYPE\":\"GUEST\",\"PARAM_USER_UID\":\"\","
                + "\"PARAM_USER_ACCESS_KEY\":\"\",\"PARAM_USER_ACCOUNT_TYPE\":\"\"}", lastMessage());
    }

    @Test
    public void couponResultReachesThePaymentManager() {
        bridge.PayCoupon("9012", "param", "1", "2");
        ShadowActivity.IntentForResult started = shadowOf(bridge).getNextStartedActivityForResult();
        assertEquals(ActDigitalMain.class.getName(), started.intent.getComponent().getClassName());
        Intent result = new Intent().putExtra("RESULT_CODE", "100").putExtra("ORDER_NO", "77")
                .putExtra("COUPON_SEQ", "5").putExtra("ITEM_NAME", "Gold");
        shadowOf(bridge).receiveResult(started.intent, Activity.RESULT_OK, result);
        // The extras are forwarded as JSON under their own names, to PayraizManager rather than
        // AndroidBridge.
        assertEquals("PayraizManager/onPurchaseResult/{\"RESULT_CODE\":\"100\",\"ORDER_NO\":\"77\",\"COUPON_SEQ\":\"5\",\"ITEM_NAME\":\"Gold\"}",
                lastMessage());
    }
}
