/*
 * Bridges a Unity game to native Android login, social and payment screens. The Unity side calls
 * the public methods, and each one packs its arguments into Intent extras and starts a library
 * activity under a fixed request code. When that activity finishes, onActivityResult picks a
 * branch by request code and copies the result extras into one JSONObject. It hands the JSON
 * string to Unity through UnitySendMessage: login and social results go to
 * AndroidBridge.onLoginResult, payment results to PayraizManager.onPurchaseResult. Static fields
 * hold the notice overlay built by CallInit, which must run before either URL-loading method, and
 * a flag that is true while a login round trip is pending.
 */
package com.ixlevo.toybeeplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.facebook.Profile;
import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.unity.lib.ActDigitalMain;
import com.ralbetor.ttp.util.PayRaizUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.pelnetec.login.unity.lib.ActLoginMain;
import com.pelnetec.login.unity.lib.ActLoginUtil;
import com.pelnetec.login.unity.lib.ActLoginValidCheck;
import com.pelnetec.login.unity.lib.ActLogout;
import com.pelnetec.login.unity.lib.ActPlatform;
import com.pelnetec.login.unity.lib.ActSocialUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Extends the Unity player activity, so the game keeps its player while this subclass also
 * receives the callbacks for the activities it starts with startActivityForResult.
 */
public class ToybeeActivity extends UnityPlayerActivity {
	/**
	 * Set by the constructor, so it holds the most recently constructed ToybeeActivity.
	 */
	private static ToybeeActivity instance;
	/**
	 * Full-screen overlay that CallInit adds on top of the activity content; null until CallInit
	 * runs.
	 */
	public static FrameLayout layout;
	/**
	 * Notice panel inside layout, pinned to its bottom edge; CallLoadEventUrl and CallLoadUrl
	 * dereference it and throw NullPointerException if CallInit has not run.
	 */
	public static NoticeView m_NoticeView;
	/**
	 * Set to true when CallLogin starts the login screen and back to false when the login result
	 * arrives; nothing in this class reads it.
	 */
	public static Boolean callProcess = false;
	

	/**
	 * Android calls this when it creates the activity, so the static instance then points at that
	 * object and instance() returns it without constructing another.
	 */
	public ToybeeActivity() {
		instance = this;
	}
	
	/**
	 * Only delegates to UnityPlayerActivity; the notice overlay is built later by CallInit, not
	 * here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
	}
	
	/**
	 * Request codes 1 to 6 select the login and social branches of onActivityResult. Each must
	 * differ from every other code in this class, because the branch is chosen by plain equality.
	 */
	private int REQUEST_CODE_LOGIN = 1;
	private int REQUEST_CODE_LOGOUT = 2;
	private int REQUEST_CODE_LOGIN_VALID_CHECK = 3;
	private int REQUEST_CODE_LOGIN_UTIL = 4;
	
	/**
	 * Its result branch is the only social one that copies data back, namely the friend list and
	 * the Facebook user id.
	 */
	private int REQUEST_CODE_SOCIAL_UTIL_GET_FACEBOOK_FRIEND_LIST = 5;
	/**
	 * Shared by all four Google Play Games calls, so onActivityResult cannot tell their replies
	 * apart and reports only CODE for each.
	 */
	private int REQUEST_CODE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES = 6;
	

	
	// zepe pay
	private int REQUEST_CODE_PAYRAIZ = 101;
	/**
	 * Payment codes start at 101, clear of the login range, and their results go to PayraizManager
	 * instead of AndroidBridge.
	 */
	private int REQUEST_CODE_COUPON = 102;
	private int REQUEST_CODE_GOOGLE = 103;
	/**
	 * Shared by PayNStore and PayTStore, whose replies are read by one branch with the same four
	 * fields.
	 */
	private int REQUEST_CODE_IAP = 104;
	/**
	 * Its reply carries IAP_RESULT as a Bundle, which onActivityResult flattens into a nested JSON
	 * string.
	 */
	private int REQUEST_CODE_IAP_MOLSTORE = 105;
	private int REQUEST_CODE_PAYRAIZ_UTIL = 106;
	
	/**
	 * Returns the object the constructor last recorded, and constructs one directly only when none
	 * has been recorded yet.
	 */
	public static ToybeeActivity instance() {
		if (instance == null)
			instance = new ToybeeActivity();
		return instance;
	}

	/**
	 * Takes any activity and uses addContentView, which adds the FrameLayout above the existing
	 * content instead of replacing it. The NoticeView is sized to its content and placed at the
	 * bottom. Each call builds a new layout and view, adds another overlay and replaces both
	 * static references.
	 */
	public static void CallInit(Activity activity) {
		m_NoticeView = new NoticeView(activity);
		layout = new FrameLayout(activity);
		activity.addContentView(layout, new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		// Focusable in touch mode as well, so the overlay can take focus from a touch and not only
		// from key navigation.
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		
		layout.addView(m_NoticeView,
				new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

	}

	/**
	 * Sets the check-box text first, then loads the event page with its id, both on the shared
	 * NoticeView.
	 */
	public static void CallLoadEventUrl(String strUrl, int eventID, String strCheckBox ) {
		m_NoticeView.SetCheckBoxString( strCheckBox );
		m_NoticeView.LoadEventUrl(strUrl, eventID);
	}
	public static void CallLoadUrl(String strUrl) {
		m_NoticeView.LoadUrl(strUrl);
	}
	

	/**
	 * Reads the Facebook SDK's current profile and sends its id, or an empty string when there is
	 * no profile, to AndroidBridge.onLoginResult. Unlike every other sender to that receiver, it
	 * passes plain text rather than JSON.
	 */
	public void CallFacebookID() {
		
		Profile profileInfo = Profile.getCurrentProfile();
		String id ="";
		
		if(null != profileInfo)
		{			
			id = profileInfo.getId();			
		}
		else
		{
			id = "";
		}	
		
		UnityPlayer.UnitySendMessage ("AndroidBridge", "onLoginResult", id);	
	}
	
	/**
	 * Starts the login screen with the app credentials and the guest and develop flags. The reply
	 * returns under REQUEST_CODE_LOGIN, whose branch clears callProcess and sends a four-field
	 * JSON summary.
	 */
	public void CallLogin(String appCode, String appKey, String securityKey, boolean isGuest, boolean developMode) 
	{
		//중복호출 막기위해서 사용.
		callProcess = true;
		
		Intent i = new Intent(ToybeeActivity.this, ActLoginMain.class);
		i.putExtra ("PARAM_APP_CODE", appCode);
		i.putExtra ("PARAM_APP_KEY", appKey);
		i.putExtra ("PARAM_SECURITY_KEY", securityKey);
		i.putExtra ("PARAM_IS_GUEST", isGuest);
		i.putExtra ("PARAM_DEVELOP_MODE", developMode);
		startActivityForResult(i, REQUEST_CODE_LOGIN);
	}
	
	/**
	 * No extras are passed, and the result branch reports only CODE: 0 on RESULT_OK, 100
	 * otherwise.
	 */
	public void CallLogout() 
	{
		Intent i = new Intent(ToybeeActivity.this, ActLogout.class);
		startActivityForResult(i, REQUEST_CODE_LOGOUT);
	}
	
	/**
	 * Uses startActivity, not startActivityForResult, so nothing comes back through
	 * onActivityResult and Unity gets no callback from this call.
	 */
	public void CallZepePlatForm(String appCode, String appKey, String securityKey, boolean developMode) 
	{
		Intent i = new Intent(ToybeeActivity.this, ActPlatform.class);
		i.putExtra ("PARAM_APP_CODE", appCode);
		i.putExtra ("PARAM_APP_KEY", appKey);
		i.putExtra ("PARAM_SECURITY_KEY", securityKey);
		i.putExtra ("PARAM_DEVELOP_MODE", developMode);
		startActivity(i);
	}
	
	/**
	 * The reply's PARAM_LOGIN_VALID_CHECK boolean is forwarded to Unity and reads as false when
	 * the extra is missing.
	 */
	public void CallLoginValidCheck(String appCode, String appKey, String securityKey, boolean developMode) 
	{
		Intent i = new Intent(ToybeeActivity.this, ActLoginValidCheck.class);
		i.putExtra ("PARAM_APP_CODE", appCode);
		i.putExtra ("PARAM_APP_KEY", appKey);
		i.putExtra ("PARAM_SECURITY_KEY", securityKey);
		i.putExtra ("PARAM_DEVELOP_MODE", developMode);
		startActivityForResult(i, REQUEST_CODE_LOGIN_VALID_CHECK);
	}
	
	/**
	 * loginUtilType selects the operation. Only a reply of type 1 carries extra data
	 * (PARAM_USER_DETAIL_INFO); other types report CODE alone.
	 */
	public void CallLoginUtil(String appCode, String appKey, String securityKey, int loginUtilType, boolean developMode) 
	{
		Intent i = new Intent(ToybeeActivity.this, ActLoginUtil.class);
		i.putExtra ("PARAM_APP_CODE", appCode);
		i.putExtra ("PARAM_APP_KEY", appKey);
		i.putExtra ("PARAM_SECURITY_KEY", securityKey);
		i.putExtra ("PARAM_DEVELOP_MODE", developMode);
		i.putExtra ("PARAM_LOGIN_UTIL_TYPE", loginUtilType);
		startActivityForResult(i, REQUEST_CODE_LOGIN_UTIL);
	}
	
	/**
	 * socialUtilType is passed through unchanged. The request code, not this type, is what makes
	 * onActivityResult copy the friend list and user id.
	 */
	public void CallGetFacebookFriendList(String appCode, String appKey, String securityKey, int socialUtilType, boolean developMode) 
	{
		Intent i = new Intent(ToybeeActivity.this, ActSocialUtil.class);
		i.putExtra ("PARAM_APP_CODE", appCode);
		i.putExtra ("PARAM_APP_KEY", appKey);
		i.putExtra ("PARAM_SECURITY_KEY", securityKey);
		i.putExtra ("PARAM_DEVELOP_MODE", developMode);
		i.putExtra ("PARAM_SOCIAL_UTIL_TYPE", socialUtilType);
		
		startActivityForResult(i, REQUEST_CODE_SOCIAL_UTIL_GET_FACEBOOK_FRIEND_LIST);
	}
	
	/**
	 * This method and the next three all start ActSocialUtil under one request code. They differ
	 * only in their extras, where socialUtilType names the action.
	 */
	public void CallRegisterAchievements(String appCode, String appKey, String securityKey, int socialUtilType, String achievementsID, boolean developMode) 
	{
		Intent i = new Intent(ToybeeActivity.this, ActSocialUtil.class);
		i.putExtra ("PARAM_APP_CODE", appCode);
		i.putExtra ("PARAM_APP_KEY", appKey);
		i.putExtra ("PARAM_SECURITY_KEY", securityKey);
		i.putExtra ("PARAM_DEVELOP_MODE", developMode);
		i.putExtra ("PARAM_SOCIAL_UTIL_TYPE", socialUtilType);
		
		i.putExtra ("PARAM_SOCIAL_GOOGLE_PLAY_GAMES_ACHIEVEMENTS_ID", achievementsID);
		
		startActivityForResult(i, REQUEST_CODE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES);
	}
	
	/**
	 * Same extras as CallRegisterAchievements plus the increment amount as an int extra.
	 */
	public void CallRegisterAchievementsIncrement(String appCode, String appKey, String securityKey, int socialUtilType, String achievementsID, int incrementValue, boolean developMode) 
	{
		Intent i = new Intent(ToybeeActivity.this, ActSocialUtil.class);
		i.putExtra ("PARAM_APP_CODE", appCode);
		i.putExtra ("PARAM_APP_KEY", appKey);
		i.putExtra ("PARAM_SECURITY_KEY", securityKey);
		i.putExtra ("PARAM_DEVELOP_MODE", developMode);
		i.putExtra ("PARAM_SOCIAL_UTIL_TYPE", socialUtilType);
		i.putExtra ("PARAM_SOCIAL_GOOGLE_PLAY_GAMES_ACHIEVEMENTS_ID", achievementsID);
		i.putExtra ("PARAM_SOCIAL_GOOGLE_PLAY_GAMES_ACHIEVEMENTS_INCREMENT_VALUE", incrementValue);
		
		startActivityForResult(i, REQUEST_CODE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES);
	}
	
	/**
	 * Sends the leaderboard id and the score as an int extra; the reply reports only CODE.
	 */
	public void CallRegisterLeaderboards(String appCode, String appKey, String securityKey, int socialUtilType, String leaderboardID, int score, boolean developMode) 
	{
		Intent i = new Intent(ToybeeActivity.this, ActSocialUtil.class);
		i.putExtra ("PARAM_APP_CODE", appCode);
		i.putExtra ("PARAM_APP_KEY", appKey);
		i.putExtra ("PARAM_SECURITY_KEY", securityKey);
		i.putExtra ("PARAM_DEVELOP_MODE", developMode);
		i.putExtra ("PARAM_SOCIAL_UTIL_TYPE", socialUtilType);
		
		i.putExtra ("PARAM_SOCIAL_GOOGLE_PLAY_GAMES_LEADERBOARD_ID", leaderboardID);
		i.putExtra ("PARAM_SOCIAL_GOOGLE_PLAY_GAMES_LEADERBOARD_SCORE", score);
		
		startActivityForResult(i, REQUEST_CODE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES);
	}
	/**
	 * Passes no achievement or leaderboard id, only the common extras and the type.
	 */
	public void CallViewAchievements(String appCode, String appKey, String securityKey, int socialUtilType, boolean developMode) 
	{
		Intent i = new Intent(ToybeeActivity.this, ActSocialUtil.class);
		i.putExtra ("PARAM_APP_CODE", appCode);
		i.putExtra ("PARAM_APP_KEY", appKey);
		i.putExtra ("PARAM_SECURITY_KEY", securityKey);
		i.putExtra ("PARAM_DEVELOP_MODE", developMode);
		i.putExtra ("PARAM_SOCIAL_UTIL_TYPE", socialUtilType);
		
		startActivityForResult(i, REQUEST_CODE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES);
	}
	
	/**
	 * Passes the leaderboard id without a score, unlike CallRegisterLeaderboards.
	 */
	public void CallViewLeaderboards(String appCode, String appKey, String securityKey, int socialUtilType, String leaderboardID, boolean developMode) 
	{
		Intent i = new Intent(ToybeeActivity.this, ActSocialUtil.class);
		i.putExtra ("PARAM_APP_CODE", appCode);
		i.putExtra ("PARAM_APP_KEY", appKey);
		i.putExtra ("PARAM_SECURITY_KEY", securityKey);
		i.putExtra ("PARAM_DEVELOP_MODE", developMode);
		i.putExtra ("PARAM_SOCIAL_UTIL_TYPE", socialUtilType);
		
		i.putExtra ("PARAM_SOCIAL_GOOGLE_PLAY_GAMES_LEADERBOARD_ID", leaderboardID);
		
		startActivityForResult(i, REQUEST_CODE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES);
	}
	
	//pay 관련
	public void PayBasic(String pCode, String appParam, String cpSeq, String appSeq, String ctryCd) 
	{
		
		// PayBasic is the only payment call that sends a country code. It is upper-cased with
		// Locale.ROOT so the result does not depend on the device language: "kr" becomes "KR". A
		// null ctryCd throws NullPointerException here, before any activity starts.
		Intent i= new Intent(ToybeeActivity.this, ActDigitalMain.class);

		i.putExtra("PARAM_COUNTRY", ctryCd.toUpperCase(Locale.ROOT));//ctryCd
		i.putExtra("PARAM_VALUE", pCode);//pCode
		i.putExtra("APP_PARAM", appParam);//appParam주문에대한param값
		i.putExtra("CP_SEQ", cpSeq);//cpSeq
		i.putExtra("APP_SEQ", appSeq);//appSeq
		
		// The reply returns to the REQUEST_CODE_PAYRAIZ branch, which also copies APP_IN_CRCY_PRC
		// when it is present.
		startActivityForResult(i, REQUEST_CODE_PAYRAIZ);
	}
	
	/**
	 * Sends an empty country and USE_COUPONMODE set to Y. The result branch adds the coupon
	 * number, item key and item name to the usual three fields.
	 */
	public void PayCoupon(String pCode, String appParam, String cpSeq, String appSeq) 
	{
		
		Intent i= new Intent(ToybeeActivity.this, ActDigitalMain.class);

		i.putExtra("PARAM_COUNTRY", "");//ctryCd
		i.putExtra("PARAM_VALUE", pCode);//pCode
		i.putExtra("APP_PARAM", appParam);//appParam주문에대한param값
		i.putExtra("CP_SEQ", cpSeq);//cpSeq
		i.putExtra("APP_SEQ", appSeq);//appSeq
		i.putExtra("USE_COUPONMODE", "Y");
		
		startActivityForResult(i, REQUEST_CODE_COUPON);
	}
	
	/**
	 * Passes the product id and the base64 key through unchanged. The result branch adds price,
	 * SKU, receipt and hash fields.
	 */
	public void PayGoogle(String pCode, String appParam, String cpSeq, String appSeq,String googleSku,String googleBase64Key) 
	{
		
		Intent i= new Intent(ToybeeActivity.this, ActDigitalMain.class);

		i.putExtra("PARAM_COUNTRY", "");//ctryCd
		i.putExtra("PARAM_VALUE", pCode);//pCode
		i.putExtra("APP_PARAM", appParam);//appParam주문에대한param값
		i.putExtra("CP_SEQ", cpSeq);//cpSeq
		i.putExtra("APP_SEQ", appSeq);//appSeq
		i.putExtra("GOOGLE_PSKU", googleSku);
		i.putExtra("GOOGLE_BASE64KEY", googleBase64Key);
		
		startActivityForResult(i, REQUEST_CODE_GOOGLE);
	}
	
	/**
	 * Shares REQUEST_CODE_IAP with PayTStore, so both flows report the same four fields and any
	 * store-specific detail arrives only inside IAP_RESULT.
	 */
	public void PayNStore(String pCode, String appParam, String cpSeq, String appSeq,String nhnAid,String nhnKey,String nhnPid, String nhnPrice) 
	{
		
		Intent i= new Intent(ToybeeActivity.this, ActDigitalMain.class);

		i.putExtra("PARAM_COUNTRY", "");//ctryCd
		i.putExtra("PARAM_VALUE", pCode);//pCode
		i.putExtra("APP_PARAM", appParam);//appParam주문에대한param값
		i.putExtra("CP_SEQ", cpSeq);//cpSeq
		i.putExtra("APP_SEQ", appSeq);//appSeq
		i.putExtra("IAP_NHN_AID", nhnAid);
		i.putExtra("IAP_NHN_KEY", nhnKey);
		i.putExtra("IAP_NHN_PID", nhnPid);
		i.putExtra("IAP_NHN_PRICE", nhnPrice);
		
		startActivityForResult(i, REQUEST_CODE_IAP);
	}
	
	/**
	 * Differs from PayNStore only in the extra keys it sets for the store ids.
	 */
	public void PayTStore(String pCode, String appParam, String cpSeq, String appSeq,String tstoreAid,String tstorePid) 
	{
		
		Intent i= new Intent(ToybeeActivity.this, ActDigitalMain.class);

		i.putExtra("PARAM_COUNTRY", "");//ctryCd
		i.putExtra("PARAM_VALUE", pCode);//pCode
		i.putExtra("APP_PARAM", appParam);//appParam주문에대한param값
		i.putExtra("CP_SEQ", cpSeq);//cpSeq
		i.putExtra("APP_SEQ", appSeq);//appSeq
		i.putExtra("IAP_TSTORE_AID", tstoreAid);
		i.putExtra("IAP_TSTORE_PID", tstorePid);
		
		startActivityForResult(i, REQUEST_CODE_IAP);
	}
	
	/**
	 * pAppCode goes under PARAM_APP_VALUE. The reply's IAP_RESULT arrives as a Bundle rather than
	 * a string.
	 */
	public void PayMolStore(String pCode, String appParam, String cpSeq, String appSeq, String pAppCode) 
	{
		
		Intent i= new Intent(ToybeeActivity.this, ActDigitalMain.class);

		i.putExtra("PARAM_COUNTRY", "");//ctryCd
		i.putExtra("PARAM_VALUE", pCode);//pCode
		i.putExtra("APP_PARAM", appParam);//appParam주문에대한param값
		i.putExtra("CP_SEQ", cpSeq);//cpSeq
		i.putExtra("APP_SEQ", appSeq);//appSeq
		i.putExtra("PARAM_APP_VALUE", pAppCode);//appparam
		
		startActivityForResult(i, REQUEST_CODE_IAP_MOLSTORE);
	}
	
	
	/**
	 * Sends the SKU list as a String array extra. For util type 1 the reply returns item info,
	 * which is forwarded as a string.
	 */
	public void PayRaizUtil(int payraizUtilType, String googleBase64Key, String[] googleSKU) 
	{
		
		Intent i= new Intent(ToybeeActivity.this, PayRaizUtil.class);		
		
		i.putExtra("PARAM_PAYRAIZ_UTIL_TYPE", payraizUtilType);
		i.putExtra("GOOGLE_BASE64KEY", googleBase64Key);
		i.putExtra("GOOGLE_PSKU", googleSKU);
		
		startActivityForResult(i, REQUEST_CODE_PAYRAIZ_UTIL);
	}
	
	//result value Line
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// One JSONObject collects the reply for whichever branch runs. A request code that matches
		// no branch leaves it unused and only reaches super. Login and social branches put CODE 0
		// for RESULT_OK and 100 for any other result.
		JSONObject json = new JSONObject();
		
		if (requestCode == REQUEST_CODE_LOGIN) 
		{	      
	        if (resultCode == Activity.RESULT_OK) 
	        {
	        	// With RESULT_OK but null data, the object stays empty and "{}" is still sent to
	        	// Unity.
	        	if(data != null)
	        	{
	        		String loginType;
	        		String userUId;
	        		String userAccessKey;	
	        		String userAccountType;
	        		
		        	try
		        	{
		        		json.put("CODE", "0");
		        		
			        	loginType = data.getStringExtra("PARAM_LOGIN_TYPE");
			        	// A missing or empty extra becomes an empty string, so a successful reply
			        	// with data always carries all four keys.
			        	if((loginType == null) || (loginType == "") || (loginType.length()== 0))
			        	{
			        		loginType = "";
			        	}
			        	
			        	userUId = data.getStringExtra("PARAM_USER_UID");
			        	if((userUId == null) || (userUId == "") || (userUId.length()== 0))
			        	{
			        		userUId = "";
			        	}
			        	
			        	userAccessKey = data.getStringExtra("PARAM_USER_ACCESS_KEY");
			        	if((userAccessKey == null) || (userAccessKey == "") || (userAccessKey.length()== 0))
			        	{
			        		userAccessKey = "";
			        	}
			        	
			        	userAccountType = data.getStringExtra("PARAM_USER_ACCOUNT_TYPE");
			        	if((userAccountType == null) || (userAccountType == "") || (userAccountType.length()== 0))
			        	{
			        		userAccountType = "";
			        	}
			        	
			        	json.put("PARAM_LOGIN_TYPE", loginType);
				        json.put("PARAM_USER_UID", userUId);
				        json.put("PARAM_USER_ACCESS_KEY", userAccessKey);
				        json.put("PARAM_USER_ACCOUNT_TYPE", userAccountType);
		        	}
		        	catch(JSONException e)
		        	{
		        		e.printStackTrace();
		        	}
	        	}
	        }
	        else
	        {
	        	// Any result other than RESULT_OK, including a cancel, sends CODE 100 with the
	        	// same four keys empty, so Unity always gets the same shape.
	        	try
	        	{
	        		json.put("CODE", "100");
	        		json.put("PARAM_LOGIN_TYPE", "");
		        	json.put("PARAM_USER_UID", "");
		        	json.put("PARAM_USER_ACCESS_KEY","");
		        	json.put("PARAM_USER_ACCOUNT_TYPE","");
	        	}
	        	catch(JSONException e)
	        	{
	        		e.printStackTrace();
	        	}
	        }
	        
	        
	        // Cleared on success and failure alike, before the message is sent.
	        callProcess = false;

	        
			UnityPlayer.UnitySendMessage("AndroidBridge", "onLoginResult", json.toString());
	        
			
			
		}//end of case REQUEST_CODE_LOGIN
		else if(requestCode == REQUEST_CODE_LOGOUT)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				try
		    	{
		    		json.put("CODE", "0");
		    	}
		    	catch(JSONException e)
		    	{
		    		e.printStackTrace();
		    	}
				
			}
			else
			{
				try
		    	{
		    		json.put("CODE", "100");
		    	}
		    	catch(JSONException e)
		    	{
		    		e.printStackTrace();
		    	}
			}
			
			// Logout results also go to onLoginResult and carry CODE alone.
			UnityPlayer.UnitySendMessage("AndroidBridge", "onLoginResult", json.toString());
		}
		else if(requestCode == REQUEST_CODE_LOGIN_VALID_CHECK)
		{
			
			if(resultCode == Activity.RESULT_OK)
			{
				if(data != null)
	        	{
	        		boolean validCheck;
	        		
		        	try
		        	{
		        		// Reads as false when the extra is absent.
		        		validCheck = data.getBooleanExtra("PARAM_LOGIN_VALID_CHECK", false);
		        		
		        		json.put("CODE", "0");
		        		json.put("PARAM_LOGIN_VALID_CHECK", validCheck);
		        	}
		        	catch(JSONException e)
		        	{
		        		e.printStackTrace();
		        	}
	        		
	        	}
			}
			else
			{
				try
		    	{
		    		json.put("CODE", "100");
		    		// On failure this key holds an empty string, while on success it holds a
		    		// boolean, so the receiver sees two value types under one key.
		    		json.put("PARAM_LOGIN_VALID_CHECK", "");
		    		
		    	}
		    	catch(JSONException e)
		    	{
		    		e.printStackTrace();
		    	}
			}			
			
			UnityPlayer.UnitySendMessage("AndroidBridge", "onLoginResult", json.toString());
		}
		else if(requestCode == REQUEST_CODE_LOGIN_UTIL)
		{			
			if(resultCode == Activity.RESULT_OK)
			{                         
				if(data != null)
	        	{	        		
		        	try
		        	{		
	        			// A missing type reads as 0 and adds nothing beyond CODE.
	        			int loginUtilType = data.getIntExtra("PARAM_LOGIN_UTIL_TYPE", 0);
	        			
		        		json.put("CODE", "0");	        		
		        			
	        			if(loginUtilType == 1) // get_user_info
	        			{
	        				String sUserDetailInfo = data.getStringExtra("PARAM_USER_DETAIL_INFO");
	        				
	        				json.put("PARAM_USER_DETAIL_INFO", sUserDetailInfo);
	        			}		        			
		        			
		        	}
		        	catch(JSONException e)
		        	{
		        		e.printStackTrace();
		        	}	        		
	        	}
			}
			else
			{
				try
		    	{
		    		json.put("CODE", "100");		    		
		    	}
		    	catch(JSONException e)
		    	{
		    		e.printStackTrace();
		    	}
			}
			
			UnityPlayer.UnitySendMessage("AndroidBridge", "onLoginResult", json.toString());
		}
		else if(requestCode == REQUEST_CODE_SOCIAL_UTIL_GET_FACEBOOK_FRIEND_LIST)
		{
			if(resultCode == Activity.RESULT_OK)
			{                         
				if(data != null)
	        	{	        		
					String sFriendList;
					String sFacebookUserID;
					
		        	try
		        	{   		
		        		json.put("CODE", "0");	        		
		        			
		        		// Both extras are copied as they are. JSONObject.put with a null value
		        		// removes the key, so a missing extra simply leaves that key out.
		        		sFriendList = data.getStringExtra("PARAM_SOCIAL_FACEBOOK_FRIEND_LIST");
		        		json.put("PARAM_SOCIAL_FACEBOOK_FRIEND_LIST", sFriendList);
		        		
		        		sFacebookUserID = data.getStringExtra("PARAM_SOCIAL_FACEBOOK_USER_ID");
		        		json.put("PARAM_SOCIAL_FACEBOOK_USER_ID", sFacebookUserID);
		        			
		        	}
		        	catch(JSONException e)
		        	{
		        		e.printStackTrace();
		        	}	        		
	        	}
			}
			else
			{
				try
		    	{
		    		json.put("CODE", "100");	    		    		
		    	}
		    	catch(JSONException e)
		    	{
		    		e.printStackTrace();
		    	}
			}
			
			UnityPlayer.UnitySendMessage("AndroidBridge", "onLoginResult", json.toString());
		}
		else if(requestCode == REQUEST_CODE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES)
		{
			if(resultCode == Activity.RESULT_OK)
			{                         
				if(data != null)
	        	{	        		
		        	try
		        	{ 
		        		// Only CODE is reported; none of the four Google Play Games calls gets
		        		// data back.
		        		json.put("CODE", "0");		        					        				
		        			
		        	}
		        	catch(JSONException e)
		        	{
		        		e.printStackTrace();
		        	}	        		
	        	}
			}
			else
			{
				try
		    	{
		    		json.put("CODE", "100");		    		
		    	}
		    	catch(JSONException e)
		    	{
		    		e.printStackTrace();
		    	}
			}
			
			UnityPlayer.UnitySendMessage("AndroidBridge", "onLoginResult", json.toString());
		}
		
		// pay 관련
		else if(requestCode == REQUEST_CODE_PAYRAIZ)
		{
			// Each payment branch sends a message only on RESULT_OK. For any other result code it
			// sends nothing to Unity and falls through to super.
			if(resultCode == Activity.RESULT_OK)
			{
				if(data != null)
	        	{
	        		
		        	// Any Exception is caught and dropped, so a failure partway through still
		        	// sends whatever keys were put before it.
		        	try
		        	{
		        		json.put("RESULT_CODE", data.getStringExtra("RESULT_CODE"));//결제결과
		        		json.put("ORDER_NO", data.getStringExtra("ORDER_NO"));//주문번호
		        		json.put("APP_PARAM", data.getStringExtra("APP_PARAM"));//주문 등록시 사용한 param
		        		
		        		// Copied only when CoreUtil.isNull returns false for it; otherwise the key
		        		// is absent.
		        		if(!CoreUtil.isNull(data.getStringExtra("APP_IN_CRCY_PRC"))){//앱 결제액
		        			json.put("APP_IN_CRCY_PRC", data.getStringExtra("APP_IN_CRCY_PRC"));//앱 결제액
		        		}
		        	}
		        	catch(Exception e)
		        	{
		        		
		        	}
	        		
	        	}
				
				UnityPlayer.UnitySendMessage("PayraizManager", "onPurchaseResult", json.toString());
			}
		}
		
		else if(requestCode == REQUEST_CODE_COUPON)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				if(data != null)
	        	{
	        		
		        	try
		        	{
		        		// A null extra drops its key because put with null removes it, so the
		        		// coupon fields may be partly missing.
		        		json.put("RESULT_CODE", data.getStringExtra("RESULT_CODE"));//결제결과
		        		json.put("ORDER_NO", data.getStringExtra("ORDER_NO"));//주문번호
		        		json.put("APP_PARAM", data.getStringExtra("APP_PARAM"));//주문 등록시 사용한 param
		        		json.put("COUPON_SEQ", data.getStringExtra("COUPON_SEQ"));//쿠폰 번호
		        		json.put("ITEM_SEQ_ENC", data.getStringExtra("ITEM_SEQ_ENC"));//사용된 쿠폰의 아이템 enc키
		        		json.put("ITEM_NAME", data.getStringExtra("ITEM_NAME"));//아이템명
		        	}
		        	catch(Exception e)
		        	{
		        		
		        	}
	        		
	        	}
				
				UnityPlayer.UnitySendMessage("PayraizManager", "onPurchaseResult", json.toString());
			}
		}
		
		else if(requestCode == REQUEST_CODE_GOOGLE)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				if(data != null)
	        	{
	        		
		        	try
		        	{
		        		json.put("RESULT_CODE", data.getStringExtra("RESULT_CODE"));//결제결과
		        		json.put("ORDER_NO", data.getStringExtra("ORDER_NO"));//주문번호
		        		json.put("APP_PARAM", data.getStringExtra("APP_PARAM"));//주문 등록시 사용한 param
		        		
		        		// These four fields come only from this branch; the other payment branches
		        		// send none of them.
		        		json.put("GOOGLE_PRICE", data.getStringExtra("GOOGLE_PRICE"));//구글에서 결제되는 금액
		        		json.put("GOOGLE_SKU", data.getStringExtra("GOOGLE_SKU"));//sku 코드		        		
		        		json.put("GOOGLE_RECEIPT_DATA", data.getStringExtra("GOOGLE_RECEIPT_DATA"));//구글 영수증 정보		        		
		        		json.put("GOOGLE_HASH_DATA", data.getStringExtra("GOOGLE_HASH_DATA"));//hash 값
		        	}
		        	catch(Exception e)
		        	{
		        		
		        	}
	        		
	        	}
				
				UnityPlayer.UnitySendMessage("PayraizManager", "onPurchaseResult", json.toString());
			}
		}
		
		else if(requestCode == REQUEST_CODE_IAP)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				if(data != null)
	        	{
	        		
		        	try
		        	{
		        		json.put("RESULT_CODE", data.getStringExtra("RESULT_CODE"));//결제결과
		        		json.put("ORDER_NO", data.getStringExtra("ORDER_NO"));//주문번호
		        		json.put("APP_PARAM", data.getStringExtra("APP_PARAM"));//주문 등록시 사용한 param
		        		// IAP_RESULT is read here as a string, while the MolStore branch reads the
		        		// same key as a Bundle.
		        		json.put("IAP_RESULT", data.getStringExtra("IAP_RESULT"));//IAP 결과값
		        	}
		        	catch(Exception e)
		        	{
		        		
		        	}
	        		
	        	}
				
				UnityPlayer.UnitySendMessage("PayraizManager", "onPurchaseResult", json.toString());
			}
		}
		else if(requestCode == REQUEST_CODE_IAP_MOLSTORE)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				if(data != null)
	        	{
	        		
		        	try
		        	{
		        		json.put("RESULT_CODE", data.getStringExtra("RESULT_CODE"));//결제결과
		        		json.put("ORDER_NO", data.getStringExtra("ORDER_NO"));//주문번호
		        		json.put("APP_PARAM", data.getStringExtra("APP_PARAM"));//주문 등록시 사용한 param
		        		json.put("ITEM_QTY", data.getStringExtra("ITEM_QTY"));//몇개 구매 되었는지
		        		
		        		
		        		// getBundleExtra returns null when the extra is absent. The getString
		        		// calls then throw, the catch drops the exception, and Unity gets the
		        		// first four fields without IAP_RESULT.
		        		Bundle sIapResult = data.getBundleExtra("IAP_RESULT");
		        		JSONObject jsonIapResult = new JSONObject();
		        		jsonIapResult.put("result",   sIapResult.getString("result"));//결제결과
		        		jsonIapResult.put("resultInfo",sIapResult.getString("resultInfo"));//결제결과
		        		jsonIapResult.put("referenceId", sIapResult.getString("referenceId"));//주문번호 
		        		jsonIapResult.put("paymentId", sIapResult.getString("paymentId"));//상품코드
		        		jsonIapResult.put("currencyCode", sIapResult.getString("currencyCode"));//결제한 화폐 이름
		        		jsonIapResult.put("sIapResult", sIapResult.getString("sIapResult"));
		        		jsonIapResult.put("paymentStatusDate", sIapResult.getString("paymentStatusDate"));//결제 시간
		        		jsonIapResult.put("customerId", sIapResult.getString("customerId"));//사용자 암호화된 아이디
		        		
		        		
		        		// Stored as a string rather than a nested object, so the Unity side parses
		        		// IAP_RESULT a second time.
		        		json.put("IAP_RESULT", jsonIapResult.toString());
		        	}
		        	catch(Exception e)
		        	{
		        		
		        	}
	        		
	        	}
				
				UnityPlayer.UnitySendMessage("PayraizManager", "onPurchaseResult", json.toString());
			}
		}
		
		else if(requestCode == REQUEST_CODE_PAYRAIZ_UTIL)
		{			
			if(resultCode == Activity.RESULT_OK)
			{                         
				if(data != null)
	        	{	        		
		        	try
		        	{		        			
	        			// A missing type reads as 0. Echoing the type marks this reply apart from
	        			// purchase results, which arrive on the same onPurchaseResult receiver.
	        			int payrazUtilType = data.getIntExtra("PARAM_PAYRAIZ_UTIL_TYPE", 0);//util 결과값
	        			json.put("PARAM_PAYRAIZ_UTIL_TYPE", payrazUtilType);
	        			
	        			// type 1: Google item info, passed through as a JSON string
	        			if(payrazUtilType  == 1)
	        			{
	        				String sInventoryInfo = data.getStringExtra("PARAM_PAYRAIZ_UTIL_RESULT_GOOGLE_ITEM_INFO");
	        				json.put("PARAM_PAYRAIZ_UTIL_RESULT_GOOGLE_ITEM_INFO", sInventoryInfo);
	        			}
	        			
		        	}
		        	catch(Exception e)
		        	{
		        		
		        	}
	        	}
				
				UnityPlayer.UnitySendMessage("PayraizManager", "onPurchaseResult", json.toString());
			}
		}
		
		// Called for every request code, after this class has handled it, so results for codes not
		// listed here still reach UnityPlayerActivity.
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	
}
