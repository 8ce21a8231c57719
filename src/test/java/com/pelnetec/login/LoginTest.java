package com.pelnetec.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.google.android.gms.games.Games;
import com.pelnetec.login.api.ApiHelper;
import com.pelnetec.login.api.ApiJoin;
import com.pelnetec.login.api.ApiLogin;
import com.pelnetec.login.api.ApiUtil;
import com.pelnetec.login.server.LoginServer;
import com.pelnetec.login.unity.MainUnityActivity;
import com.pelnetec.login.unity.lib.ActLogin;
import com.pelnetec.login.unity.lib.ActLoginMain;
import com.pelnetec.login.unity.lib.ActPlatFormJoin;
import com.pelnetec.login.unity.lib.ActPlatFormLogin;
import com.pelnetec.login.unity.lib.ActPlatform;
import com.pelnetec.login.unity.lib.ActWeb;
import com.pelnetec.login.view.PlatFormJoin;
import com.pelnetec.login.view.PlatFormLogin;
import com.pelnetec.login.view.Web;
import com.renvetec.p2_raiders.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The sign-in jobs from the Unity bridge, MainUnityActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Started once and shared by all tests of the class. setUp sets the login.server property
     * every time because tearDown clears it.
     */
    static String server;
    /**
     * Live screens, with the top at the head. unity stays at the bottom and is never popped.
     */
    final ArrayDeque<Activity> screens = new ArrayDeque<Activity>();
    /**
     * The intent each screen was started with for a result. When that screen finishes, its result
     * is delivered to the screen under it.
     */
    final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();
    /** What the screens started outside the app (Play Games, the image picker, the store). */
    final ArrayDeque<IntentForResult> outside = new ArrayDeque<IntentForResult>();
    MainUnityActivity unity;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = LoginServer.start();
        }
        System.setProperty("login.server", server);
        // Social accounts exist only when a test sets these properties.
        System.clearProperty("google.user");
        System.clearProperty("facebook.user");
        AccessToken.setCurrentAccessToken(null);
        // lastMessage reads the newest message, so messages left by earlier tests are dropped.
        UnityPlayer.messages.clear();
        unity = Robolectric.buildActivity(MainUnityActivity.class).setup().get();
        screens.push(unity);
    }

    @After
    public void tearDown() {
        System.clearProperty("login.server");
    }

    /** A worker thread of the login screens that has not yet finished or reached its message loop. */
    static boolean working() {
        // A thread counts as busy when its stack mentions com.pelnetec.login and it is not parked
        // in Looper.loop. A finished or looping thread does not count.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            String stack = Arrays.toString(t.getValue());
            if (t.getKey() != Thread.currentThread() && stack.contains("com.pelnetec.login") && !stack.contains("Looper.loop")) {
                return true;
            }
        }
        return false;
    }

    /** Follows the screens as Android would until nothing happens for a while; returns the top one. */
    Activity settle() throws Exception {
        // Hard cap of 30 seconds. Otherwise the loop ends after 200 ms with no busy worker, no
        // queued main-looper message, no new screen and no finished one.
        long end = System.currentTimeMillis() + 30000;
        for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 200 && System.currentTimeMillis() < end; ) {
            // Each round moves the looper clock 10 ms and sleeps 10 ms of real time, so posted
            // delays and worker threads both advance.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            if (working() || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = System.currentTimeMillis();
            }
            Activity top = screens.peek();
            IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            // An intent without a component goes to another app. It is recorded in outside and not
            // started.
            if (next != null && next.intent.getComponent() == null) {
                outside.add(next);
            } else if (next != null) {
                Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
                // The started screen receives the same intent, extras included, and is set up
                // through resume.
                Activity a = Robolectric.buildActivity(cls, next.intent).setup().get();
                // A negative request code means plain startActivity, so no result is sent back.
                if (next.requestCode >= 0) {
                    requests.put(a, next.intent);
                }
                screens.push(a);
                quiet = System.currentTimeMillis();
            } else if (top.isFinishing() && top != unity) {
                screens.pop();
                Intent request = requests.remove(top);
                if (request != null) {
                    // Delivers the finished screen's result code and data as onActivityResult
                    // would see them.
                    shadowOf(screens.peek()).receiveResult(request, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                quiet = System.currentTimeMillis();
            }
        }
        return screens.peek();
    }

    /**
     * Returns the top screen after the click has settled.
     */
    Activity click(int id) throws Exception {
        screens.peek().findViewById(id).performClick();
        return settle();
    }

    /**
     * setText runs the field's filters and text watchers, so checks see the text as if typed.
     */
    void type(int id, String text) {
        ((EditText) screens.peek().findViewById(id)).setText(text);
    }

    /** Closes what the top screen started outside the app, as its user would; returns its intent. */
    Intent closeOutside(int requestCode) throws Exception {
        // Settles first so the outside start is recorded. With nothing recorded, poll gives null
        // and the assert throws.
        settle();
        IntentForResult shown = outside.poll();
        assertEquals(requestCode, shown.requestCode);
        // Cleared so lastMessage gives the answer to this cancel.
        UnityPlayer.messages.clear();
        // The user backs out: RESULT_CANCELED with no data.
        shadowOf(screens.peek()).receiveResult(shown.intent, Activity.RESULT_CANCELED, null);
        settle();
        return shown.intent;
    }

    JSONObject lastMessage() throws Exception {
        String[] m = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        // Only AndroidBridge/onLoginResult messages are expected here, and the argument is parsed
        // as JSON.
        assertEquals("AndroidBridge", m[0]);
        assertEquals("onLoginResult", m[1]);
        return new JSONObject(m[2]);
    }

    String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Registers an id account on the server, logs it in and stores its key as a past login would. */
    String storedLogin(String id) throws Exception {
        // Joins, then logs in as an id account. The prefs then hold the key, account type "1" and
        // the id, as a past sign-in leaves them. commit writes them before the next call reads
        // them.
        ApiJoin.PlatFormJoin("app", "key", id, "secret1", "en", false);
        String key = ApiLogin.PlatFormLogin("app", "key", id, "secret1", "en", false).result.getString("access_key");
        prefs().edit().putString("PrefKeyUserAccessKey", key).putString("PrefKeyUserAccountType", "1")
                .putString("PrefKeyUserID", id).commit();
        return key;
    }

    android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
    }

    Activity openLoginScreen() throws Exception {
        // With no stored key this ends on the login screen.
        unity.CallLogin("app", "key", "security", false, false);
        Activity login = settle();
        assertTrue(login instanceof ActLogin);
        return login;
    }

    @Test
    public void storedKeyLogsInAndExpiredKeyOpensLoginScreen() throws Exception {
        String key = storedLogin("kim01");
        unity.CallLogin("app", "key", "security", false, false);
        settle();
        JSONObject m = lastMessage();
        assertEquals("0", m.getString("CODE"));
        assertEquals("MEMBER", m.getString("PARAM_LOGIN_TYPE"));
        assertEquals(key, m.getString("PARAM_USER_ACCESS_KEY"));
        assertEquals("1", m.getString("PARAM_USER_ACCOUNT_TYPE"));
        assertFalse(m.getString("PARAM_USER_UID").isEmpty());

        // A key the server never issued is refused: the stored key is emptied and no message
        // reaches Unity.
        prefs().edit().putString("PrefKeyUserAccessKey", "a-key-the-server-never-issued").commit();
        UnityPlayer.messages.clear();
        unity.CallLogin("app", "key", "security", false, false);
        assertTrue(settle() instanceof ActLogin);
        assertEquals("", prefs().getString("PrefKeyUserAccessKey", null));
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void idLoginThenSavedAccountsLogInAgain() throws Exception {
        ApiJoin.PlatFormJoin("app", "key", "lee02", "secret2", "en", false);
        ApiJoin.PlatFormJoin("app", "key", "lim03", "secret3", "en", false);
        openLoginScreen();
        click(R.id.zepe_ll_join_by_zepe_wrap);
        // Submitting without agreeing to the terms only shows a dialog.
        assertEquals(string(R.string.zepe_msg_term_not_agree), dialogMessage());
        ((CheckBox) screens.peek().findViewById(R.id.zepe_cb_join_term_agree)).setChecked(true);
        // With the terms box checked, the same button opens the id login screen.
        assertTrue(click(R.id.zepe_ll_join_by_zepe_wrap) instanceof ActPlatFormLogin);
        click(R.id.zepe_ll_login_submit_wrap);
        assertEquals(string(R.string.zepe_msg_valid_empty_id), dialogMessage());
        type(R.id.zepe_et_login_id, "lee02");
        click(R.id.zepe_ll_login_submit_wrap);
        assertEquals(string(R.string.zepe_msg_valid_empty_password), dialogMessage());
        type(R.id.zepe_et_login_password, "secret2");
        assertTrue(click(R.id.zepe_ll_login_submit_wrap) instanceof MainUnityActivity);
        JSONObject first = lastMessage();
        assertEquals("MEMBER", first.getString("PARAM_LOGIN_TYPE"));
        assertEquals("1", first.getString("PARAM_USER_ACCOUNT_TYPE"));

        // The stored account fills the fields; tapping the id field clears them for another one.
        unity.CallLogout();
        settle();
        openLoginScreen();
        Activity platformLogin = click(R.id.zepe_ll_join_by_zepe_wrap);
        EditText id = (EditText) platformLogin.findViewById(R.id.zepe_et_login_id);
        assertEquals("lee02", id.getText().toString());
        // Focusing the id field clears a filled-in stored account.
        id.requestFocus();
        assertEquals("", id.getText().toString());
        type(R.id.zepe_et_login_id, "lim03");
        type(R.id.zepe_et_login_password, "secret3");
        click(R.id.zepe_ll_login_submit_wrap);
        assertEquals("MEMBER", lastMessage().getString("PARAM_LOGIN_TYPE"));

        // Two stored accounts: the list re-logs in the one chosen.
        unity.CallLogout();
        settle();
        openLoginScreen();
        click(R.id.zepe_ll_join_by_zepe_wrap);
        click(R.id.zepe_ib_login_id_select);
        ListView list = (ListView) screens.peek().findViewById(R.id.zepe_lv_login_id_list);
        // The shadow ListView has no rows until populateItems builds them.
        shadowOf(list).populateItems();
        // Row 0 holds the first account stored, lee02.
        shadowOf(list).performItemClick(0);
        assertEquals("lee02", ((EditText) screens.peek().findViewById(R.id.zepe_et_login_id)).getText().toString());
        click(R.id.zepe_ll_login_submit_wrap);
        JSONObject again = lastMessage();
        assertEquals(first.getString("PARAM_USER_UID"), again.getString("PARAM_USER_UID"));
        // Each login issues a new access key for the same user id.
        assertFalse(first.getString("PARAM_USER_ACCESS_KEY").equals(again.getString("PARAM_USER_ACCESS_KEY")));
    }

    @Test
    public void guestLoginOnlyWhereOffered() throws Exception {
        Activity login = openLoginScreen();
        assertEquals(View.VISIBLE, login.findViewById(R.id.zepe_ll_join_by_guest_wrap).getVisibility());
        click(R.id.zepe_ll_join_by_guest_wrap);
        JSONObject m = lastMessage();
        assertEquals("0", m.getString("CODE"));
        assertEquals("GUEST", m.getString("PARAM_LOGIN_TYPE"));

        // The fourth argument true hides the guest login.
        unity.CallLogin("app", "key", "security", true, false);
        assertEquals(View.GONE, settle().findViewById(R.id.zepe_ll_join_by_guest_wrap).getVisibility());
    }

    @Test
    public void joinChecksItsFieldsThenTheNewAccountLogsIn() throws Exception {
        Activity login = openLoginScreen();
        ((CheckBox) login.findViewById(R.id.zepe_cb_join_term_agree)).setChecked(true);
        click(R.id.zepe_ll_join_by_zepe_wrap);
        assertTrue(click(R.id.zepe_ll_join_wrap) instanceof ActPlatFormJoin);
        View submit = screens.peek().findViewById(R.id.zepe_ll_join_submit_wrap);
        type(R.id.zepe_et_join_password, "secret3");
        type(R.id.zepe_et_join_password_confirm, "secret3");
        // Ids of 3 and 13 characters leave the submit button without a listener. A 6-character id
        // is accepted.
        for (String badId : new String[] { "abc", "abcdefghijklm" }) {
            type(R.id.zepe_et_join_id, badId);
            assertFalse(submit.hasOnClickListeners());
        }
        // The id field drops characters it does not allow: "park!03" becomes "park03".
        type(R.id.zepe_et_join_id, "park!03");
        assertEquals("park03", ((EditText) screens.peek().findViewById(R.id.zepe_et_join_id)).getText().toString());
        // A 5-character password also removes the submit listener.
        type(R.id.zepe_et_join_password, "short");
        assertFalse(submit.hasOnClickListeners());
        type(R.id.zepe_et_join_password, "secret3x");
        // The password now differs from its confirmation, so the mismatch dialog appears.
        click(R.id.zepe_ll_join_submit_wrap);
        assertEquals(string(R.string.zepe_msg_valid_check_join_password_confirm), dialogMessage());
        type(R.id.zepe_et_join_password, "secret3");
        click(R.id.zepe_ll_join_submit_wrap);
        assertEquals(string(R.string.zepe_msg_user_register_success), dialogMessage());
        // Confirming the success dialog returns to the id login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(settle() instanceof ActPlatFormLogin);

        type(R.id.zepe_et_login_id, "park03");
        type(R.id.zepe_et_login_password, "secret3");
        click(R.id.zepe_ll_login_submit_wrap);
        assertEquals("MEMBER", lastMessage().getString("PARAM_LOGIN_TYPE"));
    }

    /**
     * A Korean locale adds the third text, the operating policy.
     */
    @Test
    @Config(qualifiers = "ko-rKR")
    public void termsShowThreeTextsInKorea() throws Exception {
        openLoginScreen();
        Activity web = click(R.id.zepe_tv_join_term);
        assertTrue(web instanceof ActWeb);
        assertEquals(View.VISIBLE, web.findViewById(R.id.zepe_ll_web_browser_wrap_3).getVisibility());
        String[] titles = { "Terms of service", "Privacy policy", "Operating policy" };
        int[] views = { R.id.zepe_wv_web_browser, R.id.zepe_wv_web_browser_2, R.id.zepe_wv_web_browser_3 };
        for (int i = 0; i < 3; i++) {
            String html = shadowOf((WebView) web.findViewById(views[i])).getLastLoadDataWithBaseURL().data;
            // Each page starts with its own heading and carries the KR marker.
            assertTrue(html, html.startsWith("<h3>" + titles[i] + "</h3>") && html.contains("KR"));
        }
    }

    @Test
    public void termsHideTheThirdOutsideKorea() throws Exception {
        openLoginScreen();
        // Outside Korea the third text's wrapper is GONE.
        assertEquals(View.GONE, click(R.id.zepe_tv_join_term).findViewById(R.id.zepe_ll_web_browser_wrap_3).getVisibility());
    }

    JSONObject socialLogin(int wrap) throws Exception {
        Activity login = openLoginScreen();
        ((CheckBox) login.findViewById(R.id.zepe_cb_join_term_agree)).setChecked(true);
        click(wrap);
        return lastMessage();
    }

    @Test
    public void googlePlusJoinsOnFirstUseThenLogsIn() throws Exception {
        // google.user holds the id, name and email, comma-separated.
        System.setProperty("google.user", "g-1001,Choi Google,choi@gmail.example");
        JSONObject m = socialLogin(R.id.zepe_ll_join_by_google_plus_wrap);
        assertEquals("MEMBER", m.getString("PARAM_LOGIN_TYPE"));
        // Account type "2" marks Google, "3" Facebook and "1" the id account.
        assertEquals("2", m.getString("PARAM_USER_ACCOUNT_TYPE"));
        JSONObject profile = profile(m.getString("PARAM_USER_ACCESS_KEY"));
        assertEquals("choi@gmail.example", profile.getString("email"));
    }

    JSONObject profile(String key) {
        // Reads the profile straight from the server for the given key.
        return ApiUtil.GetUserDetailInfo("app", "key", key, false).result;
    }

    @Test
    public void playGamesSignsIn() throws Exception {
        System.setProperty("google.user", "g-1002,Han Games,han@gmail.example");
        JSONObject m = socialLogin(R.id.zepe_ll_join_by_google_play_games_wrap);
        assertEquals("MEMBER", m.getString("PARAM_LOGIN_TYPE"));
        assertFalse(m.getString("PARAM_USER_UID").isEmpty());
    }

    @Test
    public void facebookJoinsOnFirstUseThenLogsIn() throws Exception {
        System.setProperty("facebook.user", "f-2001,Jung Face,jung@fb.example");
        JSONObject m = socialLogin(R.id.zepe_ll_join_by_facebook_wrap);
        assertEquals("MEMBER", m.getString("PARAM_LOGIN_TYPE"));
        assertEquals("3", m.getString("PARAM_USER_ACCOUNT_TYPE"));
        JSONObject profile = profile(m.getString("PARAM_USER_ACCESS_KEY"));
        // The profile photo is built from the Facebook user id.
        assertTrue(profile.getString("photo").contains("/f-2001/picture"));
    }

    @Test
    public void logoutClearsTheLoginAndFacebook() throws Exception {
        storedLogin("yoon05");
        AccessToken.setCurrentAccessToken(new AccessToken("t", "f-1", null));
        unity.CallLogout();
        settle();
        assertEquals("0", lastMessage().getString("CODE"));
        assertEquals("", prefs().getString("PrefKeyUserAccessKey", null));
        // Logout also drops the Facebook token.
        assertNull(AccessToken.getCurrentAccessToken());
        openLoginScreen();
    }

    @Test
    public void validCheckTellsLiveKeyFromRefusedOne() throws Exception {
        storedLogin("cho06");
        unity.CallLoginValidCheck("app", "key", "security", false);
        settle();
        // PARAM_LOGIN_VALID_CHECK is true for a live key. A refused key still gives CODE "0", but
        // false.
        assertTrue(lastMessage().getBoolean("PARAM_LOGIN_VALID_CHECK"));
        prefs().edit().putString("PrefKeyUserAccessKey", "refused").commit();
        unity.CallLoginValidCheck("app", "key", "security", false);
        settle();
        assertEquals("0", lastMessage().getString("CODE"));
        assertFalse(lastMessage().getBoolean("PARAM_LOGIN_VALID_CHECK"));
    }

    @Test
    public void loginUtilSetsDeviceAndProfileThenReadsThem() throws Exception {
        storedLogin("kang07");
        // Types 2 and 3 store device and profile data, and type 1 then reads them back.
        for (int type : new int[] { 2, 3 }) {
            unity.CallLoginUtil("app", "key", "security", type, false);
            settle();
            assertEquals("0", lastMessage().getString("CODE"));
        }
        unity.CallLoginUtil("app", "key", "security", 1, false);
        settle();
        JSONObject info = new JSONObject(lastMessage().getString("PARAM_USER_DETAIL_INFO"));
        assertEquals("kang07", info.getString("id"));
        assertEquals(Build.MODEL, info.getString("device"));
        assertEquals("US", info.getString("countrycode"));
    }

    /** The friend-list call; its screen looks at the token after a wait of its own (half a second). */
    JSONObject friendList() throws Exception {
        unity.CallGetFacebookFriendList("app", "key", "security", 1, false);
        settle();
        // Covers the screen's half-second wait before it checks the token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        return lastMessage();
    }

    @Test
    public void facebookFriendListLogsInForThePermissionThenAsksAgainDirectly() throws Exception {
        System.setProperty("facebook.friends", "f-3002,Lee Friend;f-3003,Park Friend");
        // With no Facebook user yet, the list fails with "100".
        assertEquals("100", friendList().getString("CODE"));

        System.setProperty("facebook.user", "f-3001,Kim Face,kim@fb.example");
        // The first round logs in for user_friends. The second asks the graph directly, with the
        // permission already held.
        for (int i = 0; i < 2; i++) {
            JSONObject m = friendList();
            assertEquals("0", m.getString("CODE"));
            assertEquals("f-3001", m.getString("PARAM_SOCIAL_FACEBOOK_USER_ID"));
            JSONArray friends = new JSONArray(m.getString("PARAM_SOCIAL_FACEBOOK_FRIEND_LIST"));
            assertEquals(2, friends.length());
            // Friends keep the order of the facebook.friends property.
            assertEquals("Park Friend", friends.getJSONObject(1).getString("name"));
        }
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends"));
    }

    @Test
    public void playGamesRecordsAchievementsAndScoresAndShowsThem() throws Exception {
        // Without a Google user the call fails with "100".
        unity.CallRegisterAchievements("app", "key", "security", 2, "ach-1", false);
        settle();
        assertEquals("100", lastMessage().getString("CODE"));

        System.setProperty("google.user", "g-1004,Yoo Games,yoo@gmail.example");
        unity.CallRegisterAchievements("app", "key", "security", 2, "ach-1", false);
        settle();
        assertEquals("0", lastMessage().getString("CODE"));
        unity.CallRegisterAchievementsIncrement("app", "key", "security", 2, "ach-2", 3, false);
        settle();
        unity.CallRegisterLeaderboards("app", "key", "security", 3, "lb-1", 1200, false);
        settle();
        assertEquals("0", lastMessage().getString("CODE"));
        // A plain achievement is recorded as Integer.MAX_VALUE steps. An increment records its own
        // step count.
        assertEquals(Integer.MAX_VALUE, (int) Games.Achievements.steps.get("ach-1"));
        assertEquals(3, (int) Games.Achievements.steps.get("ach-2"));
        assertEquals(1200L, (long) Games.Leaderboards.best.get("lb-1"));

        unity.CallViewAchievements("app", "key", "security", 4, false);
        // Achievements open with request code 2001 and leaderboards with 2000. Closing either
        // still answers CODE "0".
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", closeOutside(2001).getAction());
        assertEquals("0", lastMessage().getString("CODE"));
        unity.CallViewLeaderboards("app", "key", "security", 5, "lb-1", false);
        assertEquals("lb-1", closeOutside(2000).getStringExtra("leaderboard_id"));
        assertEquals("0", lastMessage().getString("CODE"));
    }

    @Test
    public void portalSignsOnThenItsPageClosesPopupsAndUploadsAPicture() throws Exception {
        storedLogin("seo08");
        unity.CallLogin("app", "key", "security", false, false);
        settle();
        String uid = lastMessage().getString("PARAM_USER_UID");
        System.setProperty("login.security", "security");
        unity.CallZepePlatForm("app", "key", "security", false);
        Activity portal = settle();
        WebView browser = (WebView) portal.findViewById(R.id.zepe_wv_platform_browser);
        String url = shadowOf(browser).getLastLoadedUrl();
        // The portal signs on through sso_process with appcode, appkey and encvalue.
        assertTrue(url, url.startsWith(server + "/main/sso_process?appcode=app&appkey=key&encvalue="));
        // The server's page names the user it resolved from encvalue.
        assertTrue(ApiHelper.getUrlData(url).startsWith("<p>seo08 (uid " + uid + ", US, en, account type 1)</p>"));

        // Page methods are called by reflection, as the page's JavaScript would call them.
        Object page = shadowOf(browser).getJavascriptInterface("ZepePlatForm");
        Method setMessage = page.getClass().getMethod("setMessage", String.class);
        setMessage.setAccessible(true);
        setMessage.invoke(page, "closePopup");
        settle();
        // After closePopup, back calls the page's closePopup instead of leaving.
        portal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:closePopup()", shadowOf(browser).getLastLoadedUrl());

        Method fileUpload = page.getClass().getMethod("fileUpload", String.class);
        fileUpload.setAccessible(true);
        // Starts the image picker with request code 1001.
        fileUpload.invoke(page, "profile");
        settle();
        final File picture = File.createTempFile("picture", ".png");
        Files.write(picture.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 0, 13, 10 });
        Uri picked = Uri.parse("content://com.example.gallery/images/7");
        // The gallery row for picked names the temp file, so its bytes are what gets uploaded.
        galleryHolds(portal, picked, picture);
        IntentForResult picker = outside.poll();
        assertEquals(1001, picker.requestCode);
        shadowOf(portal).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Waits up to 10 seconds for the page to be told the stored file name.
        for (long end = System.currentTimeMillis() + 10000; !shadowOf(browser).getLastLoadedUrl().contains("set_filename"); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String name = shadowOf(browser).getLastLoadedUrl().replaceAll("javascript:set_filename_android\\('(.*)'\\)", "$1");
        // The stored name ends with "_" plus the picked file's name.
        assertTrue(name, name.endsWith("_" + picture.getName()));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(LoginServer.UPLOADS, "profile/" + name).toPath()));

        browser.getWebViewClient().shouldOverrideUrlLoading(browser, "https://play.google.com/store/apps/details?id=com.example.game");
        settle();
        assertEquals("market://details?id=com.example.game", outside.poll().intent.getDataString());
    }

    @Test
    public void autoLoginWorkerThreadEndsOnceItsJobIsDone() throws Exception {
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        storedLogin("ahn11");
        unity.CallLogin("app", "key", "security", false, false);
        settle();
        assertEquals("0", lastMessage().getString("CODE"));
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only thread classes under com.pelnetec.login.view started during the test are
            // checked. Each gets 5 seconds to end.
            if (!before.contains(t) && t.getClass().getName().startsWith("com.pelnetec.login.view.")) {
                t.join(5000);
                assertFalse(t.getClass().getName(), t.isAlive());
            }
        }
    }

    @Test
    public void formValuesReachTheServerAsTyped() throws Exception {
        // Typed '+', '&' and '=' arrive as such: "a b" is not the password "a+b&c=d".
        ApiJoin.PlatFormJoin("app", "key", "han+09", "a+b&c=d", "en", false);
        // A wrong password gives code -1.
        assertEquals(-1, ApiLogin.PlatFormLogin("app", "key", "han+09", "a b", "en", false).code);
        String key = ApiLogin.PlatFormLogin("app", "key", "han+09", "a+b&c=d", "en", false).result.getString("access_key");
        // '&' and '+' in the device name and phone number must survive the form encoding.
        ApiUtil.SetUserDeviceInfo("app", "key", key, "Tab A&B", "+821012345678", 1, "14", "1.0", false);
        JSONObject profile = profile(key);
        assertEquals("han+09", profile.getString("id"));
        assertEquals("Tab A&B", profile.getString("device"));
        assertEquals("+821012345678", profile.getString("phonenumber"));

        String photo = "https://graph.example/f-5001/picture?type=large&w=200";
        ApiJoin.SocialJoin("app", "key", "3", "f-5001", "lee+fb@example.com", "EAAB+x/y==", "Lee", photo, "en", false);
        JSONObject login = ApiLogin.SocialLogin("app", "key", "3", "f-5001", "en", false).result;
        assertEquals("EAAB+x/y==", login.getString("access_token"));
        assertEquals(photo, profile(login.getString("access_key")).getString("photo"));
        // Changing provider info replaces the token and photo but keeps the email.
        ApiLogin.SetProviderInfo("app", "key", login.getString("access_key"), "3", "f-5001", "lee+fb@example.com", "EAAC+z/w==", "Lee", photo + "&h=9", false);
        profile = profile(login.getString("access_key"));
        assertEquals("EAAC+z/w==", profile.getString("token"));
        assertEquals(photo + "&h=9", profile.getString("photo"));
        assertEquals("lee+fb@example.com", profile.getString("email"));
    }

    @Test
    public void noReplyIsToldAndTheButtonsComeBack() throws Exception {
        // The server can't be reached: the user is told and may try again.
        Activity login = openLoginScreen();
        ((CheckBox) login.findViewById(R.id.zepe_cb_join_term_agree)).setChecked(true);
        click(R.id.zepe_ll_join_by_zepe_wrap);
        type(R.id.zepe_et_login_id, "nam10");
        type(R.id.zepe_et_login_password, "secret1");
        // The test takes port 1 on the loopback address as unreachable.
        System.setProperty("login.server", "http://127.0.0.1:1");
        click(R.id.zepe_ll_login_submit_wrap);
        assertEquals(string(R.string.zepe_signin_other_error), dialogMessage());
        // After the failure the submit button is enabled again for another try.
        assertTrue(screens.peek().findViewById(R.id.zepe_ll_login_submit_wrap).isEnabled());

        click(R.id.zepe_ll_join_wrap);
        type(R.id.zepe_et_join_id, "nam10");
        type(R.id.zepe_et_join_password, "secret1");
        type(R.id.zepe_et_join_password_confirm, "secret1");
        click(R.id.zepe_ll_join_submit_wrap);
        assertEquals(string(R.string.zepe_signin_other_error), dialogMessage());
        assertTrue(screens.peek().findViewById(R.id.zepe_ll_join_submit_wrap).isEnabled());
    }

    /** The gallery's row for {@code picked} names {@code picture}'s path. */
    static void galleryHolds(Activity portal, Uri picked, final File picture) {
        // Every column maps to index 0 and reads as the file path. close does nothing, so the
        // cursor can be read again.
        shadowOf(portal.getContentResolver()).setCursor(picked, new BaseCursor() {
            public int getColumnIndexOrThrow(String column) { return 0; }
            public boolean moveToFirst() { return true; }
            public String getString(int column) { return picture.getPath(); }
            public void close() { }
        });
    }

    /** Waits for the worker threads of these screens started since {@code before}; fails if one lives on. */
    static void assertThreadsEnded(Set<Thread> before, Class<?>... screens) throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (Class<?> screen : screens) {
                // Matches the screens' nested and anonymous classes by the "$" after their names.
                if (!before.contains(t) && t.getClass().getName().startsWith(screen.getName() + "$")) {
                    t.join(5000);
                    assertFalse(t.getClass().getName() + " lives on", t.isAlive());
                }
            }
        }
    }

    @Test
    public void unreachableServerEndsEachLookupWithAFailure() throws Exception {
        storedLogin("baek09");
        System.setProperty("login.server", "http://127.0.0.1:1");
        for (int call = 0; call < 5; call++) {
            UnityPlayer.messages.clear();
            // Calls 2 to 4 run CallLoginUtil with types 1, 2 and 3.
            if (call == 0) unity.CallLogin("app", "key", "security", false, false);
            else if (call == 1) unity.CallLoginValidCheck("app", "key", "security", false);
            else unity.CallLoginUtil("app", "key", "security", call - 1, false);
            // Each lookup stays on the bridge and answers CODE "100".
            assertTrue(settle() instanceof MainUnityActivity);
            assertEquals("100", lastMessage().getString("CODE"));
        }

        // The login screen gives its buttons back when the sign-in request gets no answer.
        prefs().edit().putString("PrefKeyUserAccessKey", "").commit();
        System.setProperty("google.user", "g-1011,Bae Google,bae@gmail.example");
        System.setProperty("facebook.user", "f-2011,Bae Face,bae@fb.example");
        Activity login = openLoginScreen();
        ((CheckBox) login.findViewById(R.id.zepe_cb_join_term_agree)).setChecked(true);
        // With no answer, each social join returns to the login screen with its buttons shown.
        for (int wrap : new int[] { R.id.zepe_ll_join_by_google_plus_wrap, R.id.zepe_ll_join_by_facebook_wrap }) {
            assertTrue(click(wrap) instanceof ActLogin);
            assertEquals(View.VISIBLE, login.findViewById(R.id.zepe_ll_join_root_wrap).getVisibility());
        }
    }

    @Test
    public void facebookAutoLoginLeftDuringTheTokenCheckStartsNothing() throws Exception {
        storedLogin("nam10");
        prefs().edit().putString("PrefKeyUserAccountType", "3").putString("PrefKeyStoreLoginFacebookWhether", "false").commit();
        unity.CallLogin("app", "key", "security", false, false);
        ActivityController<ActLoginMain> main = Robolectric.buildActivity(ActLoginMain.class, shadowOf(unity).getNextStartedActivityForResult().intent).setup();
        // The login screen is torn down before its one-second wait ends, and nothing may start
        // after that.
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(main.get()).getNextStartedActivityForResult());
    }

    @Test
    public void workerThreadsEndWhenTheirWorkIsDone() throws Exception {
        // The terms, a refused then a new join, a wrong then a right login, then the stored login.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        ApiJoin.PlatFormJoin("app", "key", "oh11", "secret1", "en", false);
        Activity login = openLoginScreen();
        // Opens the terms and closes them at once.
        click(R.id.zepe_tv_join_term).finish();
        settle();
        ((CheckBox) login.findViewById(R.id.zepe_cb_join_term_agree)).setChecked(true);
        click(R.id.zepe_ll_join_by_zepe_wrap);
        click(R.id.zepe_ll_join_wrap);
        type(R.id.zepe_et_join_id, "oh11");
        type(R.id.zepe_et_join_password, "secret1");
        type(R.id.zepe_et_join_password_confirm, "secret1");
        // oh11 exists already, so this join is refused. oh12 then succeeds.
        click(R.id.zepe_ll_join_submit_wrap);
        type(R.id.zepe_et_join_id, "oh12");
        click(R.id.zepe_ll_join_submit_wrap);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        type(R.id.zepe_et_login_id, "oh12");
        type(R.id.zepe_et_login_password, "wrong1");
        // A wrong password first, then the right one.
        click(R.id.zepe_ll_login_submit_wrap);
        type(R.id.zepe_et_login_password, "secret1");
        click(R.id.zepe_ll_login_submit_wrap);
        unity.CallLogout();
        settle();
        openLoginScreen();
        click(R.id.zepe_ll_join_by_zepe_wrap);
        UnityPlayer.messages.clear();
        // The stored account fills the fields, so submit logs in without typing.
        click(R.id.zepe_ll_login_submit_wrap);
        assertEquals("MEMBER", lastMessage().getString("PARAM_LOGIN_TYPE"));
        // Lets delayed messages run, so threads waiting on them can end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertThreadsEnded(before, Web.class, PlatFormLogin.class, PlatFormJoin.class);
    }

    @Test
    public void screensClosedBeforeTheirRepliesComeDoNotCrash() throws Exception {
        // The terms screen closes before its texts are shown, the portal before its upload answers.
        Activity login = openLoginScreen();
        login.findViewById(R.id.zepe_tv_join_term).performClick();
        // Built by hand rather than through settle, so the test controls when the screen is
        // destroyed.
        ActivityController<ActWeb> web = Robolectric.buildActivity(ActWeb.class, shadowOf(login).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits until the worker threads are done before destroying the screen.
        for (Thread.sleep(200); working(); Thread.sleep(10)) { }
        web.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        unity.CallZepePlatForm("app", "key", "security", false);
        ActivityController<ActPlatform> platform = Robolectric.buildActivity(ActPlatform.class, shadowOf(unity).getNextStartedActivity()).setup();
        Activity portal = platform.get();
        Object page = shadowOf((WebView) portal.findViewById(R.id.zepe_wv_platform_browser)).getJavascriptInterface("ZepePlatForm");
        Method fileUpload = page.getClass().getMethod("fileUpload", String.class);
        fileUpload.setAccessible(true);
        fileUpload.invoke(page, "closed");
        final File picture = File.createTempFile("picture", ".png");
        Uri picked = Uri.parse("content://com.example.gallery/images/8");
        galleryHolds(portal, picked, picture);
        shadowOf(portal).receiveResult(shadowOf(portal).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Ends once the upload is stored and its reply is queued on the main looper. The reply
        // then meets a destroyed screen.
        for (long end = System.currentTimeMillis() + 10000; !new File(LoginServer.UPLOADS, "closed").exists() || shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        platform.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void facebookFriendListAnswersWhenTheGraphFails() throws Exception {
        System.setProperty("facebook.user", "f-4001,Yang Face,yang@fb.example");
        // "error" makes the friend graph call fail.
        System.setProperty("facebook.friends", "error");
        for (int i = 0; i < 2; i++) {
            UnityPlayer.messages.clear();
            // Both rounds answer "100", while the login for the permission still goes through.
            assertEquals("100", friendList().getString("CODE"));
        }
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends"));
        System.clearProperty("facebook.friends");
    }
}
