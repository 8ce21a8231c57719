/*
 * Collects device identifiers once and caches them in static fields: the model name, IMEI, IMSI,
 * Android ID, serial number, API level and default locale. Callers must run initDeviceInfo first;
 * until then the fields keep their initial values, so createDeviceJson would report empty IDs and
 * API level 0. The cached IDs are then attached to outgoing requests as sjid/imei/imsi query
 * parameters, headers or form pairs. createDeviceJson and isValidToken share seedTable: a token
 * pairs a hex offset into the table with the last 8 characters of Digest.digest over that
 * 8-character slice plus the SDK string.
 */
package com.jalbenex.payment.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class DeviceInfo
{
	public static final String SDK_VERSION = "MSAS1.1.2";
	/**
	 * Read by createDeviceJson and isValidToken with substring(idx, idx+8); offsets reach 238, so
	 * every offset works only if the table has at least 246 characters.
	 */
	private final static String seedTable = 
			"SEED_TABLE_PLACEHOLDER";
	
	private static String imei = "";
	private static String imsi = "";
	private static String phoneId = "";
	private static String androidId = "";
	private static String serialNo = ""; 
	private static int    apiLevel = 0; 
	private static String language = "en"; 
	private static String country  = "US"; 
	/**
	 * Set only at the end of initDeviceInfo, so a call that throws partway leaves it false and the
	 * next call retries.
	 */
	private static boolean initialized = false;

	/**
	 * Recomputes the token from the "sdk" field and compares it; parse errors, a missing field, a
	 * bad offset or a short token all reach the catch and return false.
	 */
	private static boolean isValidToken(String pdu) {
		String fmt_idx, md5_buff;
		int idx, idx1, idx2;
		JSONObject json;
		try {
			json = new JSONObject(pdu);
			if (json.has("sdk") && json.has("token")) {
				String sdk = json.getString("sdk");
				String token = json.getString("token");
				String seed = "";
				idx1 = token.length();
				// Everything before the last 8 characters is the hex offset, e.g. "1a" gives 26; a
				// token shorter than 8 characters makes substring throw.
				fmt_idx = token.substring(0, idx1-8);
				// Parse the hex-encoded seed offset.
				idx = Integer.parseInt(fmt_idx, 16);
				idx2 = idx + 8;
				
				seed = seedTable.substring(idx, idx2);
				md5_buff = Digest.digest(seed+sdk);
				
				idx1 = md5_buff.length();
				// Only the last 8 characters of each digest are compared, matching how
				// createDeviceJson builds the token.
				if (md5_buff.substring(idx1-8).equals(token.substring(token.length()-8))) {
					return true;
				}
			}
		} catch (Exception e) {}
		
		return false;
	}

	private static String getHost(String url) {
		if (url != null && !"".equals(url)) {
		    String temp = url.replaceAll("http://", "");
			return temp.substring(0, temp.indexOf('/'));
		}
		return "";
	}

	private static String getPath(String url) {
		if (url != null && !"".equals(url)) {
		    String temp = url.replaceAll("http://", "");
			return temp.substring(temp.indexOf('/')+1);
		}
		return "";
	}

	private static String appendDeviceParams(String url){

        if(url.indexOf("&sjid") < 0){
        	url = url + "&sjid=" + phoneId;
        }

        if(url.indexOf("&imei") < 0){
        	url = url + "&imei=" + imei;
        }
        
        if(url.indexOf("&imsi") < 0){
        	url = url + "&imsi=" + imsi;
        }
        
        return url;
        
    }

	private static String buildUrlWithParams(String url){
		if(url.indexOf("?") < 0){
			url  = url + "?y=b";
		}else if(url.endsWith("?")){
			url = url + "y=b";
		}
		
        // Each parameter is added only if "&name" is not already present, so repeat calls do not
        // duplicate it.
        if(url.indexOf("&sjid") < 0){
        	url = url + "&sjid=" + phoneId;
        }

        if(url.indexOf("&imei") < 0){
        	url = url + "&imei=" + imei;
        }
        
        if(url.indexOf("&imsi") < 0){
        	url = url + "&imsi=" + imsi;
        }
        
        Logger.debug("==getURLWithParams== ","=>"+url);
        return url;
    }

	private static String ensureQueryMarker(String url){
        if(url.indexOf("?") < 0){
        	url  = url + "?y=b";
        }else if(url.endsWith("?")){
        	url = url + "y=b";
        }
        return url;
    }


	/**
	 * Same rule as in initDeviceInfo: null or empty becomes fifteen zeros, and IDs over 18
	 * characters are cut to 18.
	 */
	private static String getDeviceImei(TelephonyManager telephonyManager){
        String deviceId = telephonyManager.getDeviceId();
        if(deviceId == null || "".equals(deviceId)){
        	deviceId = "000000000000000";
        }else if(deviceId.length() > 18){
        	deviceId = deviceId.substring(0, 18);
        }
        return deviceId;
    }

	private static HttpUriRequest addCustomHeaders(HttpUriRequest request, Header[] headers){
        if(request!=null){
        	request.addHeader("sjid", phoneId);
        	request.addHeader("imei", imei);
        	request.addHeader("imsi", imsi);
        }
        
        if(headers != null && headers.length > 0 && headers!=null){
            for(Header header : headers){
            	request.addHeader(header);
            }
            
            return request;
        }
        
        return request;
    }

	private static void addDeviceParams(List paramList){
        paramList.add(new BasicNameValuePair("sjid", phoneId));
        paramList.add(new BasicNameValuePair("imei", imei));
        paramList.add(new BasicNameValuePair("imsi", imsi));
    }

	private static void addDeviceHeaders(HttpUriRequest request){
    	request.addHeader("sjid", phoneId);
    	request.addHeader("imei", imei);
    	request.addHeader("imsi", imsi);
    }

	private static boolean isInitialized() {
		return initialized;
	}
	
	/**
	 * Any exception is swallowed, so the returned object may lack later keys such as "token".
	 */
	public static JSONObject createDeviceJson() {
		JSONObject json = new JSONObject(); 
		try {
			json.put("sdk", SDK_VERSION);
			json.put("phoneId", phoneId);
			json.put("imei", imei);
			json.put("androidId", androidId);
			json.put("serialNo", serialNo);
			json.put("imsi", imsi);
			json.put("androidAPILevel", apiLevel);
			
			Random r = new Random();
			// nextInt(239) gives 0 to 238, and values up to 16 are moved to 16 to 32, so the
			// offset is always 16 to 238 and prints as exactly two hex digits.
			int idx = r.nextInt(239);
			if (idx <= 16) idx += 16;
			String seed = seedTable.substring(idx, idx+8);
			
			String md5_buff = Digest.digest(seed+SDK_VERSION);
			
			// For idx 20 the token is "14" followed by the last 8 digest characters, 10 characters
			// in all.
			String token = Integer.toHexString(idx) + md5_buff.substring(md5_buff.length()-8);
			json.put("token", token);
			
		} catch (Exception e) {}
		
		return json;
	}
	
	private static String getPhoneId() {
		return phoneId;
	}
	
	private static String getCountry2() {
		return country;
	}
	
	/**
	 * Reads ro.serialno through the hidden SystemProperties.get(key, default) by reflection; the
	 * class object passed to invoke is ignored for this static method, and any failure keeps the
	 * fifteen-zero default.
	 */
	private static String getSerialNo() {
		String serial = "000000000000000";
		try {
			Class mSystemProperties = Class.forName("android.os.SystemProperties");
			Method method = mSystemProperties.getMethod("get", String.class, String.class);
			serial = (String)method.invoke(mSystemProperties, "ro.serialno", "000000000000000");
		} catch (Exception e) {
		
		}
		return serial;

	}
	
	/**
	 * Reads Build.MODEL by reflection and replaces spaces, so "Galaxy S" becomes "Galaxy_S"; null
	 * or empty gives "unknown".
	 */
	private static String getDeviceModel() {
    	String deviceModel = "";
    	Build build = new Build();
        try {
			Field field = Build.class.getField("MODEL");
			Object returnValue  = field.get(build);
			if (returnValue != null) {
				deviceModel = ((String)returnValue).replaceAll(" ", "_");
			}
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(deviceModel)) 
			deviceModel = "unknown";
		return deviceModel;
    }
	
	private static void addHeaders(HttpUriRequest request, Header[] headers){
        if(headers != null && headers.length > 0){
            for(Header header : headers){
            	request.addHeader(header);
            }
        }
    }
	
	public static boolean initDeviceInfo(Context context) {
		boolean ret = false;
		
		// Later calls return true at once and keep the first values, even for a different Context.
		if (isInitialized())
			return initialized;
		
		//Get TelephonyManager
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// The phone id is the device model
		phoneId = getDeviceModel();
		
		// Get Device IMEI
		imei = telephonyManager.getDeviceId();
        // Fifteen zeros stand in for a missing IMEI, so the imei parameter and header are never
        // empty.
        if(imei == null || "".equals(imei)){
        	imei = "000000000000000";
        }else if(imei.length() > 18){
        	imei = imei.substring(0, 18);
        }
		
		//Get Device IMSI
		imsi = telephonyManager.getSubscriberId();
		
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(TextUtils.isEmpty(androidId)) 
			androidId = "000000000000000";

		serialNo = getSerialNo();
		
		// Like the Android ID, an empty IMSI, such as with no SIM, becomes fifteen zeros.
		if(TextUtils.isEmpty(imsi)) 
			imsi = "000000000000000";
		
		apiLevel = android.os.Build.VERSION.SDK_INT;
		
		// The locale is read once here, so later changes to the default locale are not seen.
		country = Locale.getDefault().getCountry();
		language = Locale.getDefault().getLanguage();
		ret = true;
		initialized = true;
		
		return ret;
	}
	
	private static String getAndroidId(Context context) {
		String aId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(TextUtils.isEmpty(aId)) 
			aId = "000000000000000";
		return aId;
	}
	

}
