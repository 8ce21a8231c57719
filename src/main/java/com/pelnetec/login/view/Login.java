/*
 * Runs the sign-in screen, which offers Google Plus, Google Play Games, Facebook, platform-account
 * and guest options, and returns the signed-in user to the caller through setResult. Every option
 * except guest first passes valid(), which requires the terms box to be ticked and hides the
 * option list while a flow runs. Google connections reach mHandler through onConnected, and
 * Facebook through the Graph /me callback; the platform option comes back through
 * onActivityResult. mHandler runs on the main thread and starts one worker thread per step; each
 * step calls the server and posts the next message: login (or join and then login again), then
 * GetUID, then SetProviderInfo, then SetBasicProfile, then finish. The steps share
 * sLoginAccountType, facebookUserJsonObj, facebookAccessToken and preference keys such as
 * PrefKeyUserAccessKey, and any failed step posts SET_ENABLED_JOIN_WRAP to bring the option list
 * back.
 */
package com.pelnetec.login.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.pelnetec.login.api.ApiHelper;
import com.pelnetec.login.api.ApiJoin;
import com.pelnetec.login.api.ApiLogin;
import com.pelnetec.login.core.Constants;
import com.pelnetec.login.core.CoreUtil;
import com.pelnetec.login.data.DataAccount;
import com.pelnetec.login.data.DataCommon.ReturnResult;
import com.pelnetec.login.util.BaseGameUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * coreLogic, cLoginView and pdLoading are used here but not declared in this class, so they come
 * from LoginBase; startActivity is the set-up hook this class overrides.
 */
public class Login extends LoginBase {

	/**
	 * Container for all sign-in options; it is hidden while a flow runs and shown again when the
	 * flow fails or is cancelled.
	 */
	LinearLayout llJoinRootWrap;
	LinearLayout llJoinByGooglePlusWrap;
	LinearLayout llJoinByGooglePlayGamesWrap;
	LinearLayout llJoinByFacebookWrap;
	LinearLayout llJoinByZepeWrap;
	LinearLayout llJoinByGuestWrap;

	ArrayList<DataAccount> mDataAccountList = new ArrayList<DataAccount>();

	/**
	 * Filled from the PARAM_IS_GUEST extra; when true, the guest option is hidden because the
	 * caller is already a guest.
	 */
	boolean isGuest = false;
	/**
	 * valid() lets a flow start only when this box is ticked.
	 */
	CheckBox cbTerm;

	/* *********
	 * Google Plus */
	GoogleApiClient mGoogleApiClient;
	/**
	 * Guards the Play Games client so that only one failure resolution is open at a time; it is
	 * cleared in onActivityResult or when a resolution cannot be started.
	 */
	boolean mResolvingConnectionFailure = false;
	/**
	 * Set when the Google Plus option is tapped and cleared in onConnected; the Google Plus
	 * failure listener offers a resolution only while it is true.
	 */
	boolean mSignInClicked;
	/**
	 * True while a Google Plus resolution activity is on screen, so a second failure callback does
	 * not launch another one.
	 */
	boolean mIntentInProgress;
	/**
	 * Lets the first Play Games connection failure be resolved even without a tap; the failure
	 * listener clears it on first use.
	 */
	boolean mAutoStartSignInFlow = true;
	/**
	 * The Google Plus option sets "2", Play Games sets "4" and Facebook sets "3"; the Google
	 * worker threads read it to choose between mGoogleApiClient and mGoogleApiClient2.
	 */
	String sLoginAccountType;

	// Play games
	GoogleApiClient mGoogleApiClient2;
	/**
	 * Set by the Play Games option so that its failure listener will start a resolution; it is
	 * cleared once that resolution is attempted.
	 */
	boolean mSignInClickedForPlayGames = false;

	// Facebook
	CallbackManager callbackManager;
	/**
	 * Created in code rather than found in the layout, and driven by performClick from the
	 * Facebook option, so the SDK login runs from this screen's own option view.
	 */
	LoginButton btnFacebookLogin;
	/**
	 * Written by the Graph /me callback and read by every Facebook worker thread; startActivity
	 * resets it to null, so a Facebook login thread that runs with no user data goes straight to
	 * re-enabling the options.
	 */
	JSONObject facebookUserJsonObj;
	/**
	 * Token string from the Facebook LoginResult; it is sent to the server as the access token in
	 * the join and provider-info calls.
	 */
	String facebookAccessToken;

	/**
	 * Each worker thread sets this before posting SHOW_LOADING, and the handler reads it when it
	 * builds the progress dialog.
	 */
	String sMsgLoading;

	@Override
	protected void startActivity() {
		// The base set-up runs first, because the lookups below use cLoginView and coreLogic.
		super.startActivity();
		
		try {
			// getExtras returns null when the activity was started without extras; isGuest then
			// stays false.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				isGuest = bundle.getBoolean("PARAM_IS_GUEST");
			}

			llJoinRootWrap = (LinearLayout) findViewById(cLoginView.getRID("zepe_ll_join_root_wrap"));
			
			cbTerm = (CheckBox) findViewById(cLoginView.getRID("zepe_cb_join_term_agree"));
			// A non-empty PrefKeyUserIDList means storeAccountInfo has already saved an account on
			// this device, so the terms box starts ticked.
			String sList = coreLogic.getPref("PrefKeyUserIDList");
			if(!CoreUtil.isNull(sList)){
				cbTerm.setChecked(true);
			}
			TextView tvJoinTerm = (TextView) findViewById(cLoginView.getRID("zepe_tv_join_term"));
			llJoinByGooglePlusWrap = (LinearLayout) findViewById(cLoginView.getRID("zepe_ll_join_by_google_plus_wrap"));
			llJoinByGooglePlayGamesWrap = (LinearLayout) findViewById(cLoginView.getRID("zepe_ll_join_by_google_play_games_wrap"));
			llJoinByFacebookWrap = (LinearLayout) findViewById(cLoginView.getRID("zepe_ll_join_by_facebook_wrap"));
			llJoinByZepeWrap = (LinearLayout) findViewById(cLoginView.getRID("zepe_ll_join_by_zepe_wrap"));
			llJoinByGuestWrap = (LinearLayout) findViewById(cLoginView.getRID("zepe_ll_join_by_guest_wrap"));

			// A guest caller cannot choose guest again, so that option is removed from the layout.
			if (isGuest) {
				llJoinByGuestWrap.setVisibility(View.GONE);
			}

			tvJoinTerm.setOnClickListener(viewJoinTermOnClickListener);
			llJoinByGooglePlusWrap.setOnClickListener(joinByGooglePlusOnClickListener);
			llJoinByGooglePlayGamesWrap.setOnClickListener(joinByGooglePlayGamesOnClickListener);
			llJoinByFacebookWrap.setOnClickListener(joinByFacebookOnClickListener);
			llJoinByZepeWrap.setOnClickListener(joinByZepeOnClickListener);
			llJoinByGuestWrap.setOnClickListener(joinByGuestOnClickListener);
			
			// Both Google clients are only built here; connect is called later, when the matching
			// option is tapped.
			mGoogleApiClient = buildGoogleApiClient();
			mGoogleApiClient2 = buildGoogleApiClientForPlayGames();
			
			facebookUserJsonObj = null;
			facebookAccessToken = null;
			
			List<String> permissionNeeds = Arrays.asList(
					"public_profile",
					"email",
					"user_friends");
			
			btnFacebookLogin = new LoginButton(this);
			// The callback only fires if onActivityResult forwards results to this manager, which
			// it does for every request code.
			callbackManager = CallbackManager.Factory.create();
			btnFacebookLogin.setReadPermissions(permissionNeeds);
			btnFacebookLogin.registerCallback(callbackManager, facebookCallback);
			
			
		} catch (Exception e) {
			// Any failure during set-up, such as a view id that findViewById does not find and a
			// later call on the resulting null, ends the screen with an error toast.
			e.printStackTrace();
			Toast.makeText(this, cLoginView.getRString("zepe_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	/**
	 * Hiding the root container makes every option unreachable while a flow is in progress;
	 * valid() calls this on success.
	 */
	private void disabledJoinWrap(){
		llJoinByGooglePlusWrap.setEnabled(false);
		llJoinByFacebookWrap.setEnabled(false);
		llJoinByZepeWrap.setEnabled(false);
		llJoinByGuestWrap.setEnabled(false);
		
		llJoinRootWrap.setVisibility(View.GONE);
	}
	/**
	 * Undoes disabledJoinWrap. Worker threads reach it only through SET_ENABLED_JOIN_WRAP, so the
	 * views are touched on the main thread.
	 */
	private void enabledJoinWrap(){
		llJoinByGooglePlusWrap.setEnabled(true);
		llJoinByFacebookWrap.setEnabled(true);
		llJoinByZepeWrap.setEnabled(true);
		llJoinByGuestWrap.setEnabled(true);
		
		llJoinRootWrap.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Opens the terms page. It is not gated by valid(), so it works whether or not the box is
	 * ticked.
	 */
	private OnClickListener viewJoinTermOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent i = cLoginView.getIntent(Constants.INTENT_ACT_WEB);
			startActivity(i);
		}
	};

	/**
	 * Starts a Google Plus connection. When it succeeds, onConnected posts
	 * LOGIN_SOCIAL_GOOGLE_PLUS; when it fails, the failure listener may open a resolution.
	 */
	private OnClickListener joinByGooglePlusOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if(valid()){
				// When the client is idle, this is a plain first connect.
				if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
					sLoginAccountType = "2";

					mSignInClicked = true;
					mGoogleApiClient.connect();
				} else {

					// [구글+ ID버그] 디폴트계정저장되는 버그처리.
					if (mGoogleApiClient.isConnected()) {
						// After the default account is cleared and the client disconnected, the
						// client is idle, so the check below passes and a fresh connect starts. If
						// the client was still connecting, that check fails and the pending
						// attempt continues.
						Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
						mGoogleApiClient.disconnect();
					}
					if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
						sLoginAccountType = "2";

						mSignInClicked = true;
						mGoogleApiClient.connect();
					}
				}
			}
		}
	};

	/**
	 * Same shape as the Google Plus option, but it uses mGoogleApiClient2, which also carries the
	 * Games API. Its onConnected posts the same LOGIN_SOCIAL_GOOGLE_PLUS message, and the thread
	 * tells the clients apart through sLoginAccountType "4".
	 */
	private OnClickListener joinByGooglePlayGamesOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if(valid()){
				// Check to make sure there is a valid Google Play
				// application ID defined.
				if (!BaseGameUtils.verifySampleSetup(Login.this,
						cLoginView.getRString("zepe_google_game_app_id"))) {
					// A failed setup check only logs a warning; the connect attempt still goes
					// ahead.
					System.out.println("*** Warning: setup problems detected." + " Sign in may not work!");
				}

				if (!mGoogleApiClient2.isConnecting() && !mGoogleApiClient2.isConnected()) {
					sLoginAccountType = "4";

					mSignInClickedForPlayGames = true;
					mGoogleApiClient2.connect();
				} else {
					if (mGoogleApiClient2.isConnected()) {
						// The flag is cleared before signing out, so this disconnect is not
						// treated as a user request. It is set again just below when the new
						// connect starts.
						mSignInClickedForPlayGames = false;

						Games.signOut(mGoogleApiClient2);
						mGoogleApiClient2.disconnect();
					}
					if (!mGoogleApiClient2.isConnecting() && !mGoogleApiClient2.isConnected()) {
						sLoginAccountType = "4";

						mSignInClickedForPlayGames = true;
						mGoogleApiClient2.connect();
					}
				}
			}
		}
	};

	private OnClickListener joinByFacebookOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if(valid()){
				sLoginAccountType = "3";
				
				// This starts the SDK login. Its outcome comes back through callbackManager in
				// onActivityResult and then to facebookCallback.
				btnFacebookLogin.performClick();
			}
		}
	};

	private OnClickListener joinByZepeOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if(valid()){
				// The platform login screen reports back under REQUEST_CODE_ZEPE_LOGIN, and
				// onActivityResult passes its four extras on to this screen's caller.
				Intent i = cLoginView.getIntent(Constants.INTENT_ACT_PLATFORM_LOGIN);
				startActivityForResult(i, Constants.REQUEST_CODE_ZEPE_LOGIN);
				
				llJoinRootWrap.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Guest bypasses valid() and every server call. It only returns PARAM_LOGIN_TYPE "GUEST" and
	 * closes.
	 */
	private OnClickListener joinByGuestOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent data = new Intent();
			data.putExtra("PARAM_LOGIN_TYPE", "GUEST");
			setResult(RESULT_OK, data);
			finish();
		}
	};

	/**
	 * Login step for both Google clients. It reads the current person, sends that person's id to
	 * SocialLogin and branches on the result code: 0 stores the session and continues to GetUID,
	 * CODE_RESULT_LOGIN_FAIL_NO_USER goes to the join step, and anything else shows the server
	 * message and restores the options.
	 */
	private class ThreadLoginSocialGooglePlus extends Thread {
		public ThreadLoginSocialGooglePlus() {
		}

		public void run() {
			// Gives this worker thread a Looper of its own. At the end of run, quitSafely marks
			// the queue to stop after the messages already queued, so the following loop drains
			// them and returns, and the thread can end.
			Looper.prepare();

			// No Runnable was passed to the constructor, so Thread.run does nothing here.
			super.run();

			sMsgLoading = cLoginView.getRStringValue("zepe_msg_loading_login");
			// The dialog is created by the handler on the main thread; this thread only posts the
			// request.
			mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);

			try {
				Person currentUser = null;
				if (!CoreUtil.isNull(sLoginAccountType)) {
					if (sLoginAccountType.equalsIgnoreCase("2")) {
						currentUser = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
					} else if (sLoginAccountType.equalsIgnoreCase("4")) {
						currentUser = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient2);
					}
				}

				if (currentUser != null) {
					String sSocialUid = currentUser.getId();

					// The server login type is "2" for both Google clients, even when
					// sLoginAccountType is "4".
					String sLoginType = "2";
					ReturnResult cResult = ApiLogin.SocialLogin(
							coreLogic.getsAppCode(),
							coreLogic.getsAppKey(),
							sLoginType,
							sSocialUid,
							CoreUtil.getLanguageCode(getApplicationContext()),
							coreLogic.isbDevelopMode());

					if (cResult != null) {
						if (cResult.code == 0) {
							// Login Success

							JSONObject joResult = (JSONObject) cResult.result;
							if (joResult != null) {
								String sGUID = joResult.getString("access_key");
								String sLoginId = joResult.getString("email");
								// The value is discarded, but getString still throws when the key
								// is missing, which sends the flow to the catch block and
								// re-enables the options.
								joResult.getString("access_token");
								String sUID = joResult.getString("id");

								// The stored access key is overwritten only when the server
								// returned a non-empty one.
								if (!CoreUtil.isNull(sGUID)) {
									coreLogic.setPref("PrefKeyUserAccessKey", sGUID);
								}
								coreLogic.setPref("PrefKeyUserAccountType", "2");
								coreLogic.setPref("PrefKeyUserID", sUID);

								DataAccount cAccount = new DataAccount();
								cAccount.setAccountType("2");
								cAccount.setAccountID(sLoginId);
								cAccount.setAccountSocialUID(sSocialUid);
								cAccount.setAccountAccessKey(sGUID);
								cAccount.setAccountPlatFormID(sUID);
								storeAccountInfo(cAccount);

								// The return still runs the finally block, so HIDE_LOADING is
								// queued after GET_USER_UID. The handler starts the next thread
								// first and then dismisses the current dialog; the new thread
								// shows its own dialog afterwards.
								mHandler.sendEmptyMessage(HandleMsg.GET_USER_UID);
								return;
							} else {
								mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
							}
						} else if (cResult.code == Constants.CODE_RESULT_LOGIN_FAIL_NO_USER) {
							// Join Social Account
							mHandler.sendEmptyMessage(HandleMsg.JOIN_SOCIAL_GOOGLE_PLUS);
							return;
						} else {
							CoreUtil.showMessageDialog(Login.this, cResult.message);
							mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);

						}
					} else {
						mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
					}
				} else {
					mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
			} finally {
				mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
			}

			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}

	/**
	 * Facebook counterpart of the Google login step. It uses server login type "3" and the id from
	 * the Graph /me object, and on success it also stores the Facebook-specific preferences before
	 * moving on to GET_USER_UID_FACEBOOK.
	 */
	private class ThreadLoginSocialFacebook extends Thread {
		public ThreadLoginSocialFacebook() {
		}

		public void run() {
			Looper.prepare();

			super.run();

			sMsgLoading = cLoginView.getRStringValue("zepe_msg_loading_login");
			mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);

			try {
				// facebookUserJsonObj is still null when the Graph callback gave no object; in
				// that case the options simply come back.
				if (facebookUserJsonObj != null) {

					String sSocialUIDFacebook = facebookUserJsonObj.getString("id");
					ReturnResult cResult = ApiLogin.SocialLogin(
							coreLogic.getsAppCode(),
							coreLogic.getsAppKey(),
							"3",
							sSocialUIDFacebook,
							CoreUtil.getLanguageCode(getApplicationContext()),
							coreLogic.isbDevelopMode());

					if (cResult != null) {
						if (cResult.code == 0) {
							// Login Success

							JSONObject joResult = (JSONObject) cResult.result;
							if (joResult != null) {
								String sGUID = joResult.getString("access_key");
								String sLoginId = joResult.getString("email");
								joResult.getString("access_token");
								String sUID = joResult.getString("id");

								if (!CoreUtil.isNull(sGUID)) {
									coreLogic.setPref("PrefKeyUserAccessKey", sGUID);
								}
								coreLogic.setPref("PrefKeyUserAccountType", "3");
								coreLogic.setPref("PrefKeyUserID", sUID);
								coreLogic.setPref("PrefKeyStoreLoginFacebookWhether", "false");

								DataAccount cAccount = new DataAccount();
								cAccount.setAccountType("3");
								cAccount.setAccountID(sLoginId);
								cAccount.setAccountSocialUID(sSocialUIDFacebook);
								cAccount.setAccountAccessKey(sGUID);
								cAccount.setAccountPlatFormID(sUID);
								storeAccountInfo(cAccount);

								// Get User UID
								mHandler.sendEmptyMessage(HandleMsg.GET_USER_UID_FACEBOOK);
								return;
							} else {
								mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
							}
						} else if (cResult.code == Constants.CODE_RESULT_LOGIN_FAIL_NO_USER) {
							// Join Social Account
							mHandler.sendEmptyMessage(HandleMsg.JOIN_SOCIAL_FACEBOOK);
							return;
						} else {
							CoreUtil.showMessageDialog(Login.this, cResult.message);
							mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
						}
					} else {
						mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
					}

				} else {
					mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
			} finally {
				mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
			}
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}

	/**
	 * Join step for a Google user the server did not know. It gets an OAuth token and the person's
	 * profile from whichever client sLoginAccountType selects, sends them to SocialJoin, and on
	 * success posts LOGIN_SOCIAL_GOOGLE_PLUS so the login step runs again for the new account.
	 */
	private class ThreadJoinSocialGooglePlus extends Thread {
		public ThreadJoinSocialGooglePlus() {
		}

		public void run() {
			Looper.prepare();

			super.run();
			
			sMsgLoading = cLoginView.getRStringValue("zepe_msg_loading_join");
			mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);

			try {
				String accountName = null, name = null, imageUrl=null, userid=null;
				GoogleApiClient pGoogleApiClient = null;

				if (!CoreUtil.isNull(sLoginAccountType)) {
					if (sLoginAccountType.equalsIgnoreCase("2")) {
						pGoogleApiClient = mGoogleApiClient;
					} else if (sLoginAccountType.equalsIgnoreCase("4")) {
						pGoogleApiClient = mGoogleApiClient2;
					}
				}

				String scope = "oauth2:https://www.googleapis.com/auth/plus.login";
				// GoogleAuthUtil.getToken blocks on network I/O, which is why this work runs on a
				// worker thread rather than in the handler.
				String accessKey = GoogleAuthUtil.getToken(Login.this, Plus.AccountApi.getAccountName(pGoogleApiClient), scope);

				Person currentUser = Plus.PeopleApi.getCurrentPerson(pGoogleApiClient);
				// When there is no current person, the id, account name, name and image stay null,
				// and SocialJoin is still called with those nulls.
				if (currentUser != null) {
					if (currentUser != null) {
						name = currentUser.getDisplayName();
					} else {
						name = cLoginView.getRStringValue("zepe_field_google_plus_unknown_person");
					}
					accountName = Plus.AccountApi.getAccountName(pGoogleApiClient);
					imageUrl = currentUser.getImage().getUrl();
					userid = currentUser.getId();

				}

				ReturnResult cResult = ApiJoin.SocialJoin(
						coreLogic.getsAppCode(),
						coreLogic.getsAppKey(),
						"2",
						userid,
						accountName,
						accessKey,
						name,
						imageUrl,
						CoreUtil.getLanguageCode(getApplicationContext()),
						coreLogic.isbDevelopMode());

				if (cResult != null) {
					if (cResult.code == 0) {
						// Login Success
						mHandler.sendEmptyMessage(HandleMsg.LOGIN_SOCIAL_GOOGLE_PLUS);
						return;
					} else {
						CoreUtil.showMessageDialog(Login.this, cResult.message);
						mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
					}
				} else {
					mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
			} finally {
				mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
			}

			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}

	/**
	 * Join step for a Facebook user the server did not know. It fetches the profile picture URL,
	 * picks a display name, and sends id, email, token, name and picture to SocialJoin; on success
	 * it posts LOGIN_SOCIAL_FACEBOOK so the login step runs again.
	 */
	private class ThreadJoinSocialFacebook extends Thread {
		public ThreadJoinSocialFacebook() {
		}
		public void run() {
			Looper.prepare();
			super.run();

			sMsgLoading = cLoginView.getRStringValue("zepe_msg_loading_join");
			mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);

			try {
				if (facebookUserJsonObj != null) {

					// Get profile image
					String sUrl = "http://graph.facebook.com/" + facebookUserJsonObj.getString("id") + "/picture?type=normal&redirect=false";
					String sJsonImage = ApiHelper.getUrlData(sUrl);

					String sProfileUrl = null;
					// When the picture request returns nothing, sProfileUrl stays null and the
					// join continues without a photo.
					if (!CoreUtil.isNull(sJsonImage)) {
						JSONObject joUrlData = new JSONObject(sJsonImage);
						joUrlData = new JSONObject(joUrlData.getJSONObject("data").toString());
						sProfileUrl = joUrlData.getString("url");
					}
					
					String sUsername = null;
					// optString returns an empty string instead of throwing when the key is
					// missing, so the check below can fall back to name.
					sUsername = facebookUserJsonObj.optString("username");
					
					if(CoreUtil.isNull(sUsername)){
						// username이 없으면 name으로 대체
						sUsername = facebookUserJsonObj.optString("name");
					}
					// getString throws when the /me object has no email, which ends the join in
					// the catch block.
					String sMail = facebookUserJsonObj.getString("email");
					String sSocialId = facebookUserJsonObj.getString("id");

					String sLoginType = "3";
					String sAccessToken = facebookAccessToken;
					ReturnResult cResult = ApiJoin
							.SocialJoin(
									coreLogic.getsAppCode(),
									coreLogic.getsAppKey(),
									sLoginType,
									sSocialId,
									sMail,
									sAccessToken,
									sUsername,
									sProfileUrl,
									CoreUtil.getLanguageCode(getApplicationContext()),
									coreLogic.isbDevelopMode());

					if (cResult != null) {
						if (cResult.code == 0) {
							// Login Success
							mHandler.sendEmptyMessage(HandleMsg.LOGIN_SOCIAL_FACEBOOK);
							return;
						} else {
							CoreUtil.showMessageDialog(Login.this, cResult.message);
							mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
						}
					} else {
						mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
					}
				} else {
					mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
			} finally {
				mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
			}
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}

	/**
	 * Reads the access key saved by the Google login step, asks GetUID for the user's uid and
	 * saves it under PrefKeyUserUID. It posts SET_SOCIAL_BASIC_INFO on any code 0, even when no
	 * uid came back.
	 */
	private class ThreadGetUserUID extends Thread {

		public ThreadGetUserUID() {
		}

		public void run() {
			Looper.prepare();
			super.run();

			sMsgLoading = cLoginView.getRStringValue("zepe_msg_loading_login");
			mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);

			try {
				String sUID = null;
				String sGUID = coreLogic.getPref("PrefKeyUserAccessKey");

				ReturnResult cResult = ApiLogin.GetUID(
						coreLogic.getsAppCode(),
						coreLogic.getsAppKey(),
						sGUID,
						CoreUtil.getLanguageCode(getApplicationContext()),
						coreLogic.isbDevelopMode());

				if (cResult != null) {
					if (cResult.code == 0) {
						// Login Success

						JSONObject joResult = (JSONObject) cResult.result;
						if (joResult != null) {
							sUID = joResult.getString("uid");

							// An empty uid leaves any earlier PrefKeyUserUID value in place.
							if (!CoreUtil.isNull(sUID)) {
								coreLogic.setPref("PrefKeyUserUID", sUID);
							}
						}

						mHandler.sendEmptyMessage(HandleMsg.SET_SOCIAL_BASIC_INFO);
						return;
					} else {
						CoreUtil.showMessageDialog(Login.this, cResult.message);
						mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
					}
				} else {
					mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
			} finally {
				mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
			}
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}

	/**
	 * Identical to ThreadGetUserUID except for the next message: it continues with the Facebook
	 * provider-info step instead of the Google one.
	 */
	private class ThreadGetFacebookUserUID extends Thread {

		public ThreadGetFacebookUserUID() {
		}

		public void run() {
			Looper.prepare();
			super.run();

			sMsgLoading = cLoginView.getRStringValue("zepe_msg_loading_login");
			mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);

			try {

				String sUID = null;
				String sGUID = coreLogic.getPref("PrefKeyUserAccessKey");

				ReturnResult cResult = ApiLogin.GetUID(
						coreLogic.getsAppCode(),
						coreLogic.getsAppKey(),
						sGUID,
						CoreUtil.getLanguageCode(getApplicationContext()),
						coreLogic.isbDevelopMode());

				if (cResult != null) {
					if (cResult.code == 0) {
						// Login Success

						JSONObject joResult = (JSONObject) cResult.result;
						if (joResult != null) {
							sUID = joResult.getString("uid");

							if (!CoreUtil.isNull(sUID)) {
								coreLogic.setPref("PrefKeyUserUID", sUID);
							}
						}

						mHandler.sendEmptyMessage(HandleMsg.SET_SOCIAL_FACEBOOK_BASIC_INFO);
						return;
					} else {
						CoreUtil.showMessageDialog(Login.this, cResult.message);
						mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
					}
				} else {
					mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
			} finally {
				mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
			}
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}

	/**
	 * Final step of both social chains. It sends the device country and language with the stored
	 * access key to SetBasicProfile, and on code 0 it returns MEMBER with the uid, key and account
	 * type from preferences, then closes the screen.
	 */
	private class ThreadSetUserBasicInfo extends Thread {
		public ThreadSetUserBasicInfo() {
		}
		public void run() {
			Looper.prepare();

			super.run();

			sMsgLoading = cLoginView.getRStringValue("zepe_msg_loading_login");
			mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);

			try {
				// All three values come from preferences written by earlier steps: the access key
				// and account type by the login thread, and the uid by the GetUID thread.
				String sGUID = coreLogic.getPref("PrefKeyUserAccessKey");
				String sUID = coreLogic.getPref("PrefKeyUserUID");
				String sAccountType = coreLogic.getPref("PrefKeyUserAccountType");
				ReturnResult cResult = ApiLogin.SetBasicProfile(
						coreLogic.getsAppCode(),
						coreLogic.getsAppKey(),
						sGUID,
						CoreUtil.getCountryCode(getApplicationContext()),
						CoreUtil.getLanguageCode(getApplicationContext()),
						coreLogic.isbDevelopMode());

				if (cResult != null) {
					if (cResult.code == 0) {
						// Login Success
						Intent intent = new Intent();
						intent.putExtra("PARAM_LOGIN_TYPE", "MEMBER");
						intent.putExtra("PARAM_USER_UID", sUID);
						intent.putExtra("PARAM_USER_ACCESS_KEY", sGUID);
						intent.putExtra("PARAM_USER_ACCOUNT_TYPE", sAccountType);

						setResult(RESULT_OK, intent);
						finish();
					} else {
						CoreUtil.showMessageDialog(Login.this, cResult.message);
						mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
					}
				} else {
					mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
			} finally {
				mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
			}
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}

	/**
	 * Sends the Google profile (id, account email, OAuth token, display name and photo) to
	 * SetProviderInfo under the stored access key, then continues with SET_BASIC_INFO.
	 */
	private class ThreadSetSocialUserBasicInfo extends Thread {
		public ThreadSetSocialUserBasicInfo() {
		}

		public void run() {
			Looper.prepare();

			super.run();

			sMsgLoading = cLoginView.getRStringValue("zepe_msg_loading_login");
			mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);

			try {
				String sGUID = coreLogic.getPref("PrefKeyUserAccessKey");

				// Account type "2" is sent whichever Google client is in use.
				String sAccountType = "2";
				String nickName = null, email = null, meid = null, photo = null;
				GoogleApiClient pGoogleApiClient = null;

				if (!CoreUtil.isNull(sLoginAccountType)) {
					if (sLoginAccountType.equalsIgnoreCase("2")) {
						pGoogleApiClient = mGoogleApiClient;
					} else if (sLoginAccountType.equalsIgnoreCase("4")) {
						pGoogleApiClient = mGoogleApiClient2;
					}
				}

				String scope = "oauth2:https://www.googleapis.com/auth/plus.login";
				String accessKey = GoogleAuthUtil.getToken(Login.this, Plus.AccountApi.getAccountName(pGoogleApiClient), scope);

				Person currentUser = Plus.PeopleApi.getCurrentPerson(pGoogleApiClient);
				if (currentUser != null) {
					if (currentUser != null) {
						nickName = currentUser.getDisplayName();
					} else {
						nickName = cLoginView.getRStringValue("zepe_field_google_plus_unknown_person");
					}
					email = Plus.AccountApi.getAccountName(pGoogleApiClient);
					photo = currentUser.getImage().getUrl();

					meid = currentUser.getId();
				}

				ReturnResult cResult = ApiLogin.SetProviderInfo(
						coreLogic.getsAppCode(),
						coreLogic.getsAppKey(),
						sGUID,
						sAccountType,
						meid,
						email,
						accessKey,
						nickName,
						photo,
						coreLogic.isbDevelopMode());

				if (cResult != null) {
					if (cResult.code == 0) {
						// Login Success
						mHandler.sendEmptyMessage(HandleMsg.SET_BASIC_INFO);
						return;
					} else {
						CoreUtil.showMessageDialog(Login.this, cResult.message);
						mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
					}
				} else {
					mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
			} finally {
				mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
			}
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}
	/**
	 * Facebook counterpart of the provider-info step. It rebuilds the picture URL and name the
	 * same way the Facebook join step does. It is reached only after the Facebook login step found
	 * facebookUserJsonObj non-null; a null there would throw and end in the catch block.
	 */
	private class ThreadSetSocialFacebookUserBasicInfo extends Thread {
		public ThreadSetSocialFacebookUserBasicInfo() {
		}

		public void run() {
			Looper.prepare();
			super.run();

			sMsgLoading = cLoginView.getRStringValue("zepe_msg_loading_login");
			mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);

			try {
				String sGUID = coreLogic.getPref("PrefKeyUserAccessKey");

				String sAccountType = "3";
				String photo = null;

				// Get profile image
				String sUrl = "http://graph.facebook.com/" + facebookUserJsonObj.getString("id") + "/picture?type=normal&redirect=false";
				String sJsonImage = ApiHelper.getUrlData(sUrl);

				if (!CoreUtil.isNull(sJsonImage)) {
					JSONObject joUrlData = new JSONObject(sJsonImage);
					joUrlData = new JSONObject(joUrlData.getJSONObject("data").toString());

					photo = joUrlData.getString("url");
				}

				String sUsername = null;
				sUsername = facebookUserJsonObj.optString("username");
				// Same username-then-name fallback as the Facebook join step.
				if(CoreUtil.isNull(sUsername)){
					// username이 없으면 name으로 대체
					sUsername = facebookUserJsonObj.optString("name");
				}					

				String sNickName = sUsername;
				String sMail = facebookUserJsonObj.getString("email");
				String sSocialId = facebookUserJsonObj.getString("id");
				String sAccessToken = facebookAccessToken;

				ReturnResult cResult = ApiLogin.SetProviderInfo(
						coreLogic.getsAppCode(),
						coreLogic.getsAppKey(),
						sGUID,
						sAccountType,
						sSocialId,
						sMail,
						sAccessToken,
						sNickName,
						photo,
						coreLogic.isbDevelopMode());

				if (cResult != null) {
					if (cResult.code == 0) {
						// Login Success
						mHandler.sendEmptyMessage(HandleMsg.SET_BASIC_INFO);
						return;
					} else {
						CoreUtil.showMessageDialog(Login.this, cResult.message);
						mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
					}
				} else {
					mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(HandleMsg.SET_ENABLED_JOIN_WRAP);
			} finally {
				mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
			}
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}

	/* ***********
	 * Google Plus API Client */
	private GoogleApiClient buildGoogleApiClient() {
		// When we build the GoogleApiClient we specify where connected and
		// connection failed callbacks should be returned, which Google APIs our
		// app uses and which OAuth 2.0 scopes our app requests.

		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
		// Builds the Google Plus client. A suspended connection reconnects at once; a successful
		// connection starts the login thread; a failed one is resolved only after an explicit tap.
		builder.addConnectionCallbacks(new ConnectionCallbacks() {
			@Override
			public void onConnectionSuspended(int i) {
				mGoogleApiClient.connect();
			}

			@Override
			public void onConnected(Bundle connectionHint) {

				// google plus
				mSignInClicked = false;
				// The tap is over, so later connection failures no longer open a resolution on
				// their own.
				mHandler.sendEmptyMessage(HandleMsg.LOGIN_SOCIAL_GOOGLE_PLUS);
			}
		})
				.addOnConnectionFailedListener(new OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult connectionResult) {

						// Failures that arrive while a resolution is already showing, or without a
						// tap, are ignored.
						if (!mIntentInProgress && mSignInClicked) {
							// The user has already clicked 'sign-in' so we
							// attempt to resolve all
							// errors until the user is signed in, or they
							// cancel.
							if (connectionResult.hasResolution()) {
								try {
									// The result of the resolution comes back in onActivityResult
									// under REQUEST_CODE_GOOGLE_SIGN_IN, which reconnects on
									// success.
									connectionResult.startResolutionForResult(Login.this, Constants.REQUEST_CODE_GOOGLE_SIGN_IN);
									// The flag is set only after the launch succeeded; if the
									// launch throws, the catch clears it and tries to connect
									// again.
									mIntentInProgress = true;
								} catch (SendIntentException e) {
									// The intent was canceled before it was sent
									// to start the resolution
									mIntentInProgress = false;
									mGoogleApiClient.connect();
								}
							} else {
								// Google Play services wasn't able to provide an
								// intent to
								// resolve this error.
								GoogleApiAvailability.getInstance().showErrorDialogFragment(Login.this, connectionResult.getErrorCode(), Constants.REQUEST_CODE_GOOGLE_ERROR_DIALOG);
								// When no resolution exists, the error dialog replaces the flow
								// and the options come back.
								enabledJoinWrap();
							}
						}
					}
				});

		builder.addApi(Plus.API, Plus.PlusOptions.builder().build()).addScope(Plus.SCOPE_PLUS_LOGIN);

		return builder.build();
	}

	/**
	 * Builds the Play Games client with both the Plus and the Games APIs. Its onConnected feeds
	 * the same login thread as Google Plus, with sLoginAccountType "4" selecting this client.
	 */
	private GoogleApiClient buildGoogleApiClientForPlayGames() {
		GoogleApiClient.Builder gbuilder = new GoogleApiClient.Builder(this);
		gbuilder.addConnectionCallbacks(new ConnectionCallbacks() {
			@Override
			public void onConnectionSuspended(int i) {
				mGoogleApiClient2.connect();
			}

			@Override
			public void onConnected(Bundle connectionHint) {

				// google play game
				mHandler.sendEmptyMessage(HandleMsg.LOGIN_SOCIAL_GOOGLE_PLUS);
			}
		}).addOnConnectionFailedListener(new OnConnectionFailedListener() {
			@Override
			public void onConnectionFailed(ConnectionResult connectionResult) {

				if (!mResolvingConnectionFailure) {
					// A resolution starts after a tap, or once on the very first failure while
					// mAutoStartSignInFlow is still true.
					if (mSignInClickedForPlayGames || mAutoStartSignInFlow) {
						mAutoStartSignInFlow = false;
						mSignInClickedForPlayGames = false;
						// Both trigger flags are cleared and the guard is set before launching, so
						// a repeated failure callback cannot open a second resolution.
						mResolvingConnectionFailure = true;

						if (connectionResult.hasResolution()) {
							try {
								connectionResult.startResolutionForResult(Login.this, Constants.REQUEST_CODE_GOOGLE_PLAY_GAMES_SIGN_IN);
								mResolvingConnectionFailure = true;
							} catch (SendIntentException e) {
								e.printStackTrace();
								mGoogleApiClient2.connect();
								// When the launch fails, the client retries the connect and the
								// guard is released, so that retry can resolve again.
								mResolvingConnectionFailure = false;
							}
						} else {
							mResolvingConnectionFailure = false;
							GoogleApiAvailability.getInstance().showErrorDialogFragment(Login.this, connectionResult.getErrorCode(), Constants.REQUEST_CODE_GOOGLE_ERROR_DIALOG);
							enabledJoinWrap();
						}
					}
				}
			}
		});

		gbuilder.addApi(Plus.API, Plus.PlusOptions.builder().build()).addScope(Plus.SCOPE_PLUS_LOGIN);
		gbuilder.addApi(Games.API, Games.GamesOptions.builder().build()).addScope(Games.SCOPE_GAMES);
		// Play Games pop-ups are anchored to this activity's content view.
		gbuilder.setViewForPopups(findViewById(android.R.id.content));
		return gbuilder.build();
	}

	FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {

		@Override
		public void onSuccess(LoginResult loginResult) {
			// Once Facebook login succeeds, this asks the Graph API for the user's id, name and
			// email. Only when that asynchronous request completes are the JSON object and token
			// stored and the login thread started.
			GraphRequest request = GraphRequest.newMeRequest(
					loginResult.getAccessToken(),
					new GraphRequest.GraphJSONObjectCallback() {
						public void onCompleted(JSONObject object, GraphResponse response) {
							try {
								facebookUserJsonObj = object;
								facebookAccessToken = loginResult.getAccessToken().getToken();
								mHandler.sendEmptyMessage(HandleMsg.LOGIN_SOCIAL_FACEBOOK);
							} catch (Exception e) {
								enabledJoinWrap();
								e.printStackTrace();
							}
						}
					});

			Bundle parameters = new Bundle();
			// Only these three fields are requested, which is why the join steps fall back from
			// username to name.
			parameters.putString("fields", "id,name,email");
			request.setParameters(parameters);
			request.executeAsync();
		}

		@Override
		public void onCancel() {
			// Cancelling or failing the SDK login only brings back the options; none of the shared
			// Facebook state is changed.
			enabledJoinWrap();
			System.out.println("onCancel");
		}

		@Override
		public void onError(FacebookException error) {
			enabledJoinWrap();
			Log.d("Login", error.getMessage());
		}
	};

	/**
	 * Stopping the screen drops both Google connections, so after the user comes back a Google
	 * flow starts again only from a new tap.
	 */
	@Override
	protected void onStop() {
		// Disconnect the API client to google play games.
		mGoogleApiClient2.disconnect();

		super.onStop();

		// Disconnect the API client.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	protected void onDestroy() {
		// A loading dialog still open when the activity is destroyed is dismissed so that its
		// window is not left attached.
		if (pdLoading != null) {
			pdLoading.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is forwarded to the Facebook manager first, so Facebook login results reach
		// facebookCallback whatever the request code is.
		callbackManager.onActivityResult(requestCode, resultCode, data);

		// While signing in, the user did something (such as entering
		// credentials, and and authorizing the app, or enabling permissions)
		// and upon returning to this activity, they should be resolving issues
		// with sign in.
		//
		if (requestCode == Constants.REQUEST_CODE_GOOGLE_SIGN_IN) {

			// The Google Plus resolution screen has closed, so a later failure may open another
			// one.
			mIntentInProgress = false;

			if (resultCode == RESULT_OK) {
				// If the error resolution was successful we should continue
				// processing errors.
				if (!mGoogleApiClient.isConnected()) {
					// reconnect leads to onConnected, which continues the flow with
					// LOGIN_SOCIAL_GOOGLE_PLUS.
					mGoogleApiClient.reconnect();
				}

			} else {
				// If the error resolution was not successful or the user
				// canceled, we should stop processing errors.
				enabledJoinWrap();
			}

		} else if (requestCode == Constants.REQUEST_CODE_GOOGLE_PLAY_GAMES_SIGN_IN) {
			mSignInClickedForPlayGames = false;
			// Both flags are cleared so that a later Play Games failure can be resolved again.
			mResolvingConnectionFailure = false;

			if (resultCode == RESULT_OK) {
				mGoogleApiClient2.connect();
			} else {
				BaseGameUtils.showActivityResultError(Login.this, requestCode, resultCode, cLoginView.getRString("zepe_signin_other_error"));
				enabledJoinWrap();
			}

		} else if (requestCode == Constants.REQUEST_CODE_ZEPE_LOGIN) {
			mSignInClicked = false;

			if(resultCode == RESULT_OK){
				
				Intent intent = new Intent();
				// The platform login screen's four extras are copied unchanged into this screen's
				// own result.
				intent.putExtra("PARAM_LOGIN_TYPE", data.getStringExtra("PARAM_LOGIN_TYPE"));
				intent.putExtra("PARAM_USER_UID", data.getStringExtra("PARAM_USER_UID"));
				intent.putExtra("PARAM_USER_ACCESS_KEY", data.getStringExtra("PARAM_USER_ACCESS_KEY"));
				intent.putExtra("PARAM_USER_ACCOUNT_TYPE", data.getStringExtra("PARAM_USER_ACCOUNT_TYPE"));
				setResult(RESULT_OK, intent);
				finish();
			}else{
				enabledJoinWrap();
				llJoinRootWrap.setVisibility(View.VISIBLE);
			}
		} else {
			// Any other request code, including the Facebook one, clears the Google Plus tap flag.
			mSignInClicked = false;
		}
	}
	
	/**
	 * Returns true only when the terms box is ticked. A message id of 0 means no problem was
	 * found. As a side effect, it hides the options on success and shows them again, with a
	 * dialog, on failure, so the callers do not toggle them themselves.
	 */
	private boolean valid(){
		boolean bResult = false;
		int msgId = 0;
		if(!cbTerm.isChecked()){
			msgId = cLoginView.getRString("zepe_msg_term_not_agree");
		}
	
		if(msgId == 0){
			disabledJoinWrap();
			bResult = true;
		}else{
			enabledJoinWrap();
			CoreUtil.showMessageDialog(Login.this, getResources().getString(msgId));
			bResult = false;
		}
		
		return bResult;
	}
	
	/**
	 * Records the type and id of the last login, then upserts the account into the JSON array kept
	 * in PrefKeyUserIDList, matching on type and id without regard to case. For example, with
	 * [{type "2", id "a@x"}, {type "3", id "b@y"}], account type "3" with id "B@Y" replaces index
	 * 1 and keeps the order, while type "2" with id "c@z" is appended at index 2.
	 */
	private void storeAccountInfo(DataAccount pAccount) {
		if (pAccount != null) {
			String sValue = coreLogic.getPref("PrefKeyUserIDList");
			coreLogic.setPref("PrefKeyLatelyLoginAccountType", pAccount.getAccountType());
			coreLogic.setPref("PrefKeyLatelyLoginAccountID", pAccount.getAccountID());
			
			try {
				if(!CoreUtil.isNull(sValue)){
					// If the stored text is not a valid JSON array, the JSONException is caught
					// and the list is left unchanged, although the last-login preferences above
					// have already been written.
					JSONArray jaResult = new JSONArray(sValue);
					
					//이메일 체크
					boolean bAdd = true;
					int nIndex = 0;
					// The loop does not stop at the first match, so when several entries match,
					// the last of them is the one replaced.
					for (int i = 0; i < jaResult.length(); i++) {
						JSONObject jo = (JSONObject) jaResult.get(i); 
						String sJO_AccountType = jo.get("accountType").toString();
						String sJO_AccountID = jo.get("accountID").toString();
						if(sJO_AccountType.equalsIgnoreCase(pAccount.getAccountType()) && sJO_AccountID.equalsIgnoreCase(pAccount.getAccountID())){
							// 같은 계정이 있으면 그 자리를 갱신한다.
							nIndex = i; 
							bAdd = false;
						}
					}

					if(!bAdd){
						//Update
						JSONObject jaSubData = new JSONObject();
						jaSubData.put("accountType", pAccount.getAccountType());
						jaSubData.put("accountID", pAccount.getAccountID());
						if(CoreUtil.isNull(pAccount.getAccountPwd())){
							// A blank password or social uid is stored as "000000", so every entry
							// carries all six keys.
							jaSubData.put("accountPwd", "000000");
						}else{
							jaSubData.put("accountPwd", pAccount.getAccountPwd());
						}
						if(CoreUtil.isNull(pAccount.getAccountSocialUID())){
							jaSubData.put("accountSocialUID", "000000");
						}else{
							jaSubData.put("accountSocialUID", pAccount.getAccountSocialUID());
						}
						jaSubData.put("accountAccessKey", pAccount.getAccountAccessKey());
						jaSubData.put("accountPlatFormID", pAccount.getAccountPlatFormID());
						
						JSONArray jaSubResult = new JSONArray();
						int nSize = jaResult.length();
						// The array is copied into a new one, taking the updated object at nIndex
						// and the existing entries everywhere else.
						for (int i = 0; i < nSize; i++) {
							if(i == nIndex){
								jaSubResult.put(jaSubData);
							}else{
								jaSubResult.put(jaResult.get(i)); 
							}
						}
						jaResult = jaSubResult;
					}else{
						// add
						JSONObject jaSubData = new JSONObject();
						jaSubData.put("accountType", pAccount.getAccountType());
						jaSubData.put("accountID", pAccount.getAccountID());
						if(CoreUtil.isNull(pAccount.getAccountPwd())){
							jaSubData.put("accountPwd", "000000");
						}else{
							jaSubData.put("accountPwd", pAccount.getAccountPwd());
						}
						if(CoreUtil.isNull(pAccount.getAccountSocialUID())){
							jaSubData.put("accountSocialUID", "000000");
						}else{
							jaSubData.put("accountSocialUID", pAccount.getAccountSocialUID());
						}
						jaSubData.put("accountAccessKey", pAccount.getAccountAccessKey());
						jaSubData.put("accountPlatFormID", pAccount.getAccountPlatFormID());
						
						jaResult.put(jaSubData);
					}
					
					//저장
					coreLogic.setPref("PrefKeyUserIDList", jaResult.toString());
					
				}else{
					// The first account saved starts a new one-element array.
					JSONObject jo = new JSONObject();
					jo.put("accountType", pAccount.getAccountType());
					jo.put("accountID", pAccount.getAccountID());
					if(CoreUtil.isNull(pAccount.getAccountPwd())){
						jo.put("accountPwd", "000000");
					}else{
						jo.put("accountPwd", pAccount.getAccountPwd());
					}
					if(CoreUtil.isNull(pAccount.getAccountSocialUID())){
						jo.put("accountSocialUID", "000000");
					}else{
						jo.put("accountSocialUID", pAccount.getAccountSocialUID());
					}
					jo.put("accountAccessKey", pAccount.getAccountAccessKey());
					jo.put("accountPlatFormID", pAccount.getAccountPlatFormID());
					
					JSONArray ja = new JSONArray();
					ja.put(jo);
					
					//저장
					coreLogic.setPref("PrefKeyUserIDList", ja.toString());
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	// ======================= Handler

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This Handler was created on the main thread together with the activity, so every
			// case runs there: dialogs and views are touched safely, and each step case starts a
			// new worker thread for the next network call.
			switch (msg.what) {
				case HandleMsg.SHOW_LOADING:
					// pdLoading keeps only the most recently created dialog, and HIDE_LOADING
					// dismisses that one.
					pdLoading = ProgressDialog.show(Login.this, null, sMsgLoading, true);
					break;

				case HandleMsg.HIDE_LOADING:
					if (pdLoading != null) {
						pdLoading.dismiss();
					}
					break;

				case HandleMsg.SET_ENABLED_JOIN_WRAP:
					enabledJoinWrap();
					break;
				case HandleMsg.GET_USER_UID: // user uid 가져오기.
				{
					ThreadGetUserUID cThreadGetUserUID = new ThreadGetUserUID();
					cThreadGetUserUID.start();
					break;
				}
				case HandleMsg.JOIN_SOCIAL_GOOGLE_PLUS: // 회원가입
				{
					ThreadJoinSocialGooglePlus cThreadJoinSocialGooglePlus = new ThreadJoinSocialGooglePlus();
					cThreadJoinSocialGooglePlus.start();
					break;
				}

				// Reached from Google Plus onConnected, from Play Games onConnected, and from a
				// successful Google join.
				case HandleMsg.LOGIN_SOCIAL_GOOGLE_PLUS: // 로그인
				{
					ThreadLoginSocialGooglePlus cThreadLoginSocialGooglePlus = new ThreadLoginSocialGooglePlus();
					cThreadLoginSocialGooglePlus.start();
					break;
				}

				case HandleMsg.GET_USER_UID_FACEBOOK: // user uid 가져오기.
				{
					ThreadGetFacebookUserUID cThreadGetFacebookUserUID = new ThreadGetFacebookUserUID();
					cThreadGetFacebookUserUID.start();
					break;
				}
				case HandleMsg.JOIN_SOCIAL_FACEBOOK: // 회원가입
				{
					ThreadJoinSocialFacebook cThreadJoinSocialFacebook = new ThreadJoinSocialFacebook();
					cThreadJoinSocialFacebook.start();
					break;
				}

				// Reached from the Graph /me callback and from a successful Facebook join.
				case HandleMsg.LOGIN_SOCIAL_FACEBOOK: // 로그인
				{
					ThreadLoginSocialFacebook cThreadLoginSocialFacebook = new ThreadLoginSocialFacebook();
					cThreadLoginSocialFacebook.start();
					break;
				}

				// =============================================================================
				case HandleMsg.SET_BASIC_INFO: // 기본 프로파일 정보 반영.
				{
					ThreadSetUserBasicInfo cThreadSetUserBasicInfo = new ThreadSetUserBasicInfo();
					cThreadSetUserBasicInfo.start();
					break;
				}
				case HandleMsg.SET_SOCIAL_BASIC_INFO: // 구글 기본 프로파일 정보 반영.
				{
					ThreadSetSocialUserBasicInfo cThreadSetSocialUserBasicInfo = new ThreadSetSocialUserBasicInfo();
					cThreadSetSocialUserBasicInfo.start();
					break;
				}
				case HandleMsg.SET_SOCIAL_FACEBOOK_BASIC_INFO: // 페이스북 기본 프로파일 정보 반영.
				{
					ThreadSetSocialFacebookUserBasicInfo cThreadSetSocialFacebookUserBasicInfo = new ThreadSetSocialFacebookUserBasicInfo();
					cThreadSetSocialFacebookUserBasicInfo.start();
					break;
				}

				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
}
