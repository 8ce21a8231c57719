/*
 * Keeps the app code, app key, security key and develop-mode flag in memory, and reads and writes
 * login values in a private SharedPreferences file named "LOGIN". The getters and setters only
 * touch fields. Only setPref and setPrefLogout write anything to storage.
 */
package com.pelnetec.login.core;

import android.content.Context;
import android.content.SharedPreferences;

public class CoreLogic {
	
	Context cContext;
	SharedPreferences cSetting;
	
	String sAppCode;
	String sAppKey;
	String sSecurityKey;
	boolean bDevelopMode;
	
	public CoreLogic(Context pContext) {
		this.cContext = pContext;
		// The preferences handle is opened once here, and every later read or write uses it.
		cSetting = cContext.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
	}
	
	public void setsAppCode(String sAppCode){
		this.sAppCode = sAppCode;
	}
	
	public void setsAppKey(String sAppKey){
		this.sAppKey = sAppKey;
	}
	
	public void setsSecurityKey(String sSecurityKey){
		this.sSecurityKey = sSecurityKey;
	}
	
	public String getsAppCode(){
		return sAppCode;
	}
	
	public String getsAppKey(){
		return sAppKey;
	}
	
	public String getsSecurityKey(){
		return sSecurityKey;
	}
	
	public boolean isbDevelopMode(){
		return this.bDevelopMode;
	}
	
	public void setbDevelopMode(boolean bDevelopMode){
		this.bDevelopMode = bDevelopMode;
	}
	
	public void setPref(String pKey, String pValue) {
		SharedPreferences.Editor editor = cSetting.edit();
		editor.putString(pKey, pValue);
		// commit writes synchronously, so a getPref call made right after this returns the new
		// value.
		editor.commit();
	}
	
	public String getPref(String pKey) {
		// A missing key returns an empty string, never null, so an unset key and a blank value
		// look the same.
		return cSetting.getString(pKey, "");
	}
	
	public void setPrefLogout(){
		// All five session keys are set to blank in one commit instead of being removed, so
		// getPref returns "" for them afterwards.
		SharedPreferences.Editor editor = cSetting.edit();
		editor.putString("PrefKeyUserAccessKey", "");
		editor.putString("PrefKeyUserUID", "");
		editor.putString("PrefKeyUserAccountType", "");
		editor.putString("PrefKeyUserID", "");
		editor.putString("PrefKeyStoreLoginFacebookWhether", "");
		editor.commit();
	}
}
