/*
 * Connects a Unity game to the login, logout, validity-check, login-util and social activities.
 * Each public Call method packs credentials and options into intent extras under fixed key names
 * and starts one activity; every one except the platform screen starts it for a result.
 * onActivityResult matches the request code and builds a JSON object. That object holds CODE "0"
 * for RESULT_OK or "100" for any other result, plus any returned values. It then sends the object
 * to the Unity object "AndroidBridge", method "onLoginResult". A static field holds the most
 * recently constructed instance.
 */
package com.pelnetec.login.unity;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.pelnetec.login.core.Constants;
import com.pelnetec.login.unity.lib.ActLoginMain;
import com.pelnetec.login.unity.lib.ActLoginUtil;
import com.pelnetec.login.unity.lib.ActLoginValidCheck;
import com.pelnetec.login.unity.lib.ActLogout;
import com.pelnetec.login.unity.lib.ActPlatform;
import com.pelnetec.login.unity.lib.ActSocialUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MainUnityActivity extends UnityPlayerActivity {
    /**
     * Every constructor call overwrites this, so it refers to the latest instance created.
     */
    private static MainUnityActivity instance = null;
    
    /**
     * Each request code selects one branch in onActivityResult. All five achievement and
     * leaderboard calls share code 6, so their results reach the same branch and cannot be told
     * apart there.
     */
    private int REQUEST_CODE_LOGIN 														= 1;
    private int REQUEST_CODE_LOGOUT 													= 2;	
    private int REQUEST_CODE_LOGIN_VALID_CHECK 											= 3;
    private int REQUEST_CODE_LOGIN_UTIL 												= 4;
    private int REQUEST_CODE_SOCIAL_UTIL_GET_FACEBOOK_FRIEND_LIST 				= 5;
    private int REQUEST_CODE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES						= 6;
    
    public MainUnityActivity(){
    	// This records the new instance as the shared one before any lifecycle call.
    	instance = this;
    }
    
    public static MainUnityActivity instance(){
	    // A new instance is created only when none has been recorded yet; otherwise the stored one
	    // is returned.
	    if(instance == null){
	            instance = new MainUnityActivity();
	    }
	    return instance;
    }
    
    
    @Override 
    protected void onCreate(Bundle savedInstanceState)
    { 
        // Nothing is added here beyond the base Unity player setup.
        super.onCreate(savedInstanceState); 
    }
        
    public void CallLogin(String pAppCode, String pAppKey, String pSecurityKey, boolean pIsGuest, boolean pDevelopMode){
    	Intent intent = new Intent(this, ActLoginMain.class);
    	// The extra key names are string literals, and the receiving activity must read exactly
    	// the same strings.
    	intent.putExtra("PARAM_APP_CODE", pAppCode);
		intent.putExtra("PARAM_APP_KEY", pAppKey);
		intent.putExtra("PARAM_SECURITY_KEY", pSecurityKey);
		intent.putExtra("PARAM_IS_GUEST", pIsGuest);
		intent.putExtra("PARAM_DEVELOP_MODE", pDevelopMode);
		// The result returns under code 1 and is handled by the first branch of onActivityResult.
		startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }
    
    public void CallLogout(){
    	// No extras are passed, and the result comes back under code 2 carrying only CODE.
    	Intent intent = new Intent(this, ActLogout.class);
    	startActivityForResult(intent, REQUEST_CODE_LOGOUT);
    }
    
    public void CallZepePlatForm(String pAppCode, String pAppKey, String pSecurityKey, boolean pDevelopMode){
    	Intent intent = new Intent(this, ActPlatform.class);
    	intent.putExtra("PARAM_APP_CODE", pAppCode);
		intent.putExtra("PARAM_APP_KEY", pAppKey);
		intent.putExtra("PARAM_SECURITY_KEY", pSecurityKey);
		intent.putExtra("PARAM_DEVELOP_MODE", pDevelopMode);
		// This uses startActivity, not startActivityForResult, so onActivityResult never runs for
		// this screen and Unity gets no message.
		startActivity(intent);
    }
    
    public void CallLoginValidCheck(String pAppCode, String pAppKey, String pSecurityKey, boolean pDevelopMode){
    	Intent intent = new Intent(this, ActLoginValidCheck.class);
    	intent.putExtra("PARAM_APP_CODE", pAppCode);
    	intent.putExtra("PARAM_APP_KEY", pAppKey);
    	intent.putExtra("PARAM_SECURITY_KEY", pSecurityKey);
    	intent.putExtra("PARAM_DEVELOP_MODE", pDevelopMode);
    	// The result returns under code 3, with a boolean validity flag in its data.
    	startActivityForResult(intent, REQUEST_CODE_LOGIN_VALID_CHECK);
    }
    
    public void CallLoginUtil(String pAppCode, String pAppKey, String pSecurityKey, int pLoginType, boolean pDevelopMode){
    	Intent intent = new Intent(this, ActLoginUtil.class);
    	intent.putExtra("PARAM_APP_CODE", pAppCode);
    	intent.putExtra("PARAM_APP_KEY", pAppKey);
    	intent.putExtra("PARAM_SECURITY_KEY", pSecurityKey);
    	intent.putExtra("PARAM_DEVELOP_MODE", pDevelopMode);
    	// onActivityResult reads this same key back from the returned data, not from this intent.
    	// Detail info is forwarded only if the started activity puts a matching type in its
    	// result.
    	intent.putExtra("PARAM_LOGIN_UTIL_TYPE", pLoginType);
    	startActivityForResult(intent, REQUEST_CODE_LOGIN_UTIL);
    }
    
    public void CallGetFacebookFriendList(String pAppCode, String pAppKey, String pSecurityKey, int pUtilType, boolean pDevelopMode){
    	Intent intent = new Intent(this, ActSocialUtil.class);
    	intent.putExtra("PARAM_APP_CODE", pAppCode);
    	intent.putExtra("PARAM_APP_KEY", pAppKey);
    	intent.putExtra("PARAM_SECURITY_KEY", pSecurityKey);
    	intent.putExtra("PARAM_DEVELOP_MODE", pDevelopMode);
    	intent.putExtra("PARAM_SOCIAL_UTIL_TYPE", pUtilType);
    	// pUtilType selects the operation in the started activity. Code 5 routes the result to the
    	// branch that forwards the friend list and user ID.
    	startActivityForResult(intent, REQUEST_CODE_SOCIAL_UTIL_GET_FACEBOOK_FRIEND_LIST);
    }
    
  // 업적 등록
    public void CallRegisterAchievements(String pAppCode, String pAppKey, String pSecurityKey, int pUtilType, String pAchievements, boolean pDevelopMode){
    	Intent intent = new Intent(this, ActSocialUtil.class);
    	intent.putExtra("PARAM_APP_CODE", pAppCode);
    	intent.putExtra("PARAM_APP_KEY", pAppKey);
    	intent.putExtra("PARAM_SECURITY_KEY", pSecurityKey);
    	intent.putExtra("PARAM_DEVELOP_MODE", pDevelopMode);
    	intent.putExtra("PARAM_SOCIAL_UTIL_TYPE", pUtilType);
    	// The achievement id travels under its own key, and pUtilType selects the operation.
    	intent.putExtra("PARAM_SOCIAL_GOOGLE_PLAY_GAMES_ACHIEVEMENTS_ID", pAchievements);
    	startActivityForResult(intent, REQUEST_CODE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES);
    }
    
  // 업적 진행
    public void CallRegisterAchievementsIncrement(String pAppCode, String pAppKey, String pSecurityKey, int pUtilType, String pAchievements, int plus, boolean pDevelopMode){
    	Intent intent = new Intent(this, ActSocialUtil.class);
    	intent.putExtra("PARAM_APP_CODE", pAppCode);
    	intent.putExtra("PARAM_APP_KEY", pAppKey);
    	intent.putExtra("PARAM_SECURITY_KEY", pSecurityKey);
    	intent.putExtra("PARAM_DEVELOP_MODE", pDevelopMode);
    	intent.putExtra("PARAM_SOCIAL_UTIL_TYPE", pUtilType);
    	intent.putExtra("PARAM_SOCIAL_GOOGLE_PLAY_GAMES_ACHIEVEMENTS_ID", pAchievements);
    	// The increment is passed as given, with no range check here.
    	intent.putExtra("PARAM_SOCIAL_GOOGLE_PLAY_GAMES_ACHIEVEMENTS_INCREMENT_VALUE", plus);
    	startActivityForResult(intent, REQUEST_CODE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES);
    }
    
  // 리더보드 등록
    public void CallRegisterLeaderboards(String pAppCode, String pAppKey, String pSecurityKey, int pUtilType, String pLeaderboards, int pScore, boolean pDevelopMode){
    	Intent intent = new Intent(this, ActSocialUtil.class);
    	intent.putExtra("PARAM_APP_CODE", pAppCode);
    	intent.putExtra("PARAM_APP_KEY", pAppKey);
    	intent.putExtra("PARAM_SECURITY_KEY", pSecurityKey);
    	intent.putExtra("PARAM_DEVELOP_MODE", pDevelopMode);
    	intent.putExtra("PARAM_SOCIAL_UTIL_TYPE", pUtilType);
    	intent.putExtra("PARAM_SOCIAL_GOOGLE_PLAY_GAMES_LEADERBOARD_ID", pLeaderboards);
    	// Both the leaderboard id and an int score are sent.
    	intent.putExtra("PARAM_SOCIAL_GOOGLE_PLAY_GAMES_LEADERBOARD_SCORE", pScore);
    	startActivityForResult(intent, REQUEST_CODE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES);
    }
    
  // 업적 조회
    public void CallViewAchievements(String pAppCode, String pAppKey, String pSecurityKey, int pUtilType, boolean pDevelopMode){
    	Intent intent = new Intent(this, ActSocialUtil.class);
    	intent.putExtra("PARAM_APP_CODE", pAppCode);
    	intent.putExtra("PARAM_APP_KEY", pAppKey);
    	intent.putExtra("PARAM_SECURITY_KEY", pSecurityKey);
    	intent.putExtra("PARAM_DEVELOP_MODE", pDevelopMode);
    	intent.putExtra("PARAM_SOCIAL_UTIL_TYPE", pUtilType);
    	// No achievement id is sent, only the operation type.
    	startActivityForResult(intent, REQUEST_CODE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES);
    }
    
  // 리더보드 조회
    public void CallViewLeaderboards(String pAppCode, String pAppKey, String pSecurityKey, int pUtilType, String pLeaderboards, boolean pDevelopMode){
    	Intent intent = new Intent(this, ActSocialUtil.class);
    	intent.putExtra("PARAM_APP_CODE", pAppCode);
    	intent.putExtra("PARAM_APP_KEY", pAppKey);
    	intent.putExtra("PARAM_SECURITY_KEY", pSecurityKey);
    	intent.putExtra("PARAM_DEVELOP_MODE", pDevelopMode);
    	intent.putExtra("PARAM_SOCIAL_UTIL_TYPE", pUtilType);
    	// The leaderboard id is sent without a score, unlike the register call.
    	intent.putExtra("PARAM_SOCIAL_GOOGLE_PLAY_GAMES_LEADERBOARD_ID", pLeaderboards);
    	startActivityForResult(intent, REQUEST_CODE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES);
    }

    @Override
    protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
    	// A fresh object is built for each result. If RESULT_OK arrives with null data, nothing is
    	// put, and "{}" with no CODE is sent. Request codes that match no branch send nothing.
    	JSONObject oUnity = new JSONObject();
    	if(pRequestCode == REQUEST_CODE_LOGIN){
			if(pResultCode == RESULT_OK){
				if(pData != null){
					try {
						// Success is marked by CODE "0" in every branch, and CODE "100" marks any
						// other result code, including a cancel.
						oUnity.put("CODE", "0");
						String sLoginType = pData.getStringExtra("PARAM_LOGIN_TYPE");
						// Each missing or empty extra becomes "", so on success Unity always
						// receives all four keys as strings.
						if (sLoginType == null || sLoginType == "" || sLoginType.length() == 0){
							sLoginType = "";
						}
						String sResultUserUID = pData.getStringExtra("PARAM_USER_UID");
						if (sResultUserUID == null || sResultUserUID == "" || sResultUserUID.length() == 0){
							sResultUserUID = "";
						}
						String sResultAccessKey = pData.getStringExtra("PARAM_USER_ACCESS_KEY");
						if (sResultAccessKey == null || sResultAccessKey == "" || sResultAccessKey.length() == 0){
							sResultAccessKey = "";
						}
						String sResultAcoountType = pData.getStringExtra("PARAM_USER_ACCOUNT_TYPE");
						if (sResultAcoountType == null || sResultAcoountType == "" || sResultAcoountType.length() == 0){
							sResultAcoountType = "";
						}
						
						oUnity.put("PARAM_LOGIN_TYPE", sLoginType);
	                	oUnity.put("PARAM_USER_UID", sResultUserUID);
	                	oUnity.put("PARAM_USER_ACCESS_KEY", sResultAccessKey);
	                	oUnity.put("PARAM_USER_ACCOUNT_TYPE", sResultAcoountType);
	                	
					} catch (JSONException e) {
						// The exception is only printed. Keys put before the failure stay, and the
						// partial object is still sent below.
						e.printStackTrace();
					}
				}
			}else{
				try {
					// The failure path fills the same four keys with empty strings, so the Unity
					// side can read them without checking.
					oUnity.put("CODE", "100");
					oUnity.put("PARAM_LOGIN_TYPE", "");
            		oUnity.put("PARAM_USER_UID", "");
            		oUnity.put("PARAM_USER_ACCESS_KEY", "");
            		oUnity.put("PARAM_USER_ACCOUNT_TYPE", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Every branch sends to the same Unity method, so the receiver can tell flows apart
			// only by which keys are present.
			UnityPlayer.UnitySendMessage("AndroidBridge", "onLoginResult", oUnity.toString());
    	}else if(pRequestCode == REQUEST_CODE_LOGOUT){
    		if(pResultCode == RESULT_OK){
    			try {
					// A logout result carries only CODE.
					oUnity.put("CODE", "0");
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}else{
    			try {
					oUnity.put("CODE", "100");
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
			UnityPlayer.UnitySendMessage("AndroidBridge", "onLoginResult", oUnity.toString());
    	}else if(pRequestCode == REQUEST_CODE_LOGIN_VALID_CHECK){
    		if(pResultCode == RESULT_OK){
    			if(pData != null){
    				try{
    					// This defaults to false when the extra is absent.
    					boolean bResult = pData.getBooleanExtra("PARAM_LOGIN_VALID_CHECK", false);
    					oUnity.put("CODE", "0");
    					oUnity.put("PARAM_LOGIN_VALID_CHECK", bResult);
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    			}
    		}else{
    			try {
					oUnity.put("CODE", "100");
					// On failure this key holds an empty string instead of a boolean, so the JSON
					// value type differs between success and failure.
					oUnity.put("PARAM_LOGIN_VALID_CHECK", "");
            	} catch (JSONException e) {
            		e.printStackTrace();
            	}
    		}
    		UnityPlayer.UnitySendMessage("AndroidBridge", "onLoginResult", oUnity.toString());	
    	}else if(pRequestCode == REQUEST_CODE_LOGIN_UTIL){
    		if(pResultCode == RESULT_OK){
    			if(pData != null){
    				try{
    					// This defaults to 0 when absent, and 0 skips the detail branch below.
    					int loginType = pData.getIntExtra("PARAM_LOGIN_UTIL_TYPE", 0);
    					oUnity.put("CODE", "0");
    					// type 1 returns the user's detail info
    					if(loginType == Constants.TYPE_LOGIN_UTIL_GET_USER_DETAIL_INFO){
        					String sResultUserDetailInfo = pData.getStringExtra("PARAM_USER_DETAIL_INFO");
        					// org.json's put with a null value removes the key. A missing detail
        					// extra therefore leaves only CODE in the message.
        					oUnity.put("PARAM_USER_DETAIL_INFO", sResultUserDetailInfo);
    					}
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    			}
    		}else{
    			try {
    				oUnity.put("CODE", "100");
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    		UnityPlayer.UnitySendMessage("AndroidBridge", "onLoginResult", oUnity.toString());	
    	}else if(pRequestCode == REQUEST_CODE_SOCIAL_UTIL_GET_FACEBOOK_FRIEND_LIST){
    		if(pResultCode == RESULT_OK){
    			if(pData != null){
    				try{
    					oUnity.put("CODE", "0");
    					String friendList = pData.getStringExtra("PARAM_SOCIAL_FACEBOOK_FRIEND_LIST");
    					// The same null rule applies here: a missing list or ID extra leaves that
    					// key out instead of sending null.
    					oUnity.put("PARAM_SOCIAL_FACEBOOK_FRIEND_LIST", friendList);
    					String userID = pData.getStringExtra("PARAM_SOCIAL_FACEBOOK_USER_ID");
    					oUnity.put("PARAM_SOCIAL_FACEBOOK_USER_ID", userID);
    					
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    			}
    		}else{
    			try {
    				oUnity.put("CODE", "100");
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    		UnityPlayer.UnitySendMessage("AndroidBridge", "onLoginResult", oUnity.toString());
    	}
    	else if(pRequestCode == REQUEST_CODE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES){
    		if(pResultCode == RESULT_OK){
    			if(pData != null){
    				try{
    					// Success reports only CODE, and no values from the game service operation
    					// are forwarded.
    					oUnity.put("CODE", "0");
    					
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    			}
    		}else{
    			try {
    				oUnity.put("CODE", "100");
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    		UnityPlayer.UnitySendMessage("AndroidBridge", "onLoginResult", oUnity.toString());
    	}

    	
      // The base activity still receives every result, after the Unity message has been sent.
      super.onActivityResult(pRequestCode, pResultCode, pData);
    }      
}
