/*
 * Sends requests that read or update a signed-in user's profile and device record. Each goes as a
 * POST form body to the API server, with the access key passed as a separate argument to
 * ApiHelper.getJSONFromUrl. The URL comes from Constants by developMode, and the parsed reply
 * becomes a DataCommon.ReturnResult. Any exception while encoding, sending or parsing is printed
 * and the method returns null.
 */
package com.pelnetec.login.api;

import com.pelnetec.login.core.Constants;
import com.pelnetec.login.data.DataCommon;

import org.json.JSONObject;

import java.net.URLEncoder;

public class ApiUtil {
    /**
     * Sends only the app code and key in the body, so the user is identified by accessKey alone.
     * The reply is loaded with CreateReturnResult rather than the array variant used by the two
     * setters below.
     */
    public static DataCommon.ReturnResult GetUserDetailInfo(String appCode, String appKey, String accessKey, boolean developMode) {

        JSONObject obj = null;

        try {
            String sParam =  "appcode=" + appCode + "&appkey=" + appKey ;
            String url;
            if( developMode ) {
                url = Constants.URL_DEV_API_GET_USER_DETAIL_INFO;
            }else{
                url = Constants.URL_API_GET_USER_DETAIL_INFO;
            }

            String result = ApiHelper.getJSONFromUrl(
                    url,
                    sParam,
                    Constants.TYPE_HTTP_METHOD_POST,
                    accessKey
            );

            obj = new JSONObject(result);
        }catch(Exception e){
            e.printStackTrace();
        }

        return ApiCommon.CreateReturnResult(obj) ;
    }

    /**
     * osCode is appended to the body as a plain int, so passing Constants.TYPE_OS_ANDROID sends
     * oscode=1. The string fields go through String.valueOf, so a null one is sent as the text
     * null instead of failing.
     */
    public static DataCommon.ReturnResult SetUserDeviceInfo(String appCode, String appKey, String accessKey, String device, String phoneNumber, int osCode, String versionOS, String versionApp, boolean developMode) {

        JSONObject obj = null;

        try {
            // Device, phone and version strings are URL-encoded, so a '+' or '&' in them reaches the
            // server as it is.
            String sParam =  "appcode=" + appCode + "&appkey=" + appKey + "&device=" + URLEncoder.encode(String.valueOf(device), "UTF-8") + "&phonenumber=" + URLEncoder.encode(String.valueOf(phoneNumber), "UTF-8")
                    + "&oscode=" + osCode + "&versionos=" + URLEncoder.encode(String.valueOf(versionOS), "UTF-8") + "&versionapp=" + URLEncoder.encode(String.valueOf(versionApp), "UTF-8") ;
            String url;
            if( developMode ) {
                url = Constants.URL_DEV_API_SET_USER_DEVICE_INFO;
            }else{
                url = Constants.URL_API_SET_USER_DEVICE_INFO;
            }

            String result = ApiHelper.getJSONFromUrl(
                    url,
                    sParam,
                    Constants.TYPE_HTTP_METHOD_POST,
                    accessKey
            );

            obj = new JSONObject(result);
        }catch(Exception e){
            e.printStackTrace();
        }

        return ApiCommon.CreateReturnResultArray(obj) ;
    }

    public static DataCommon.ReturnResult SetUserBasicProfile(String appCode, String appKey, String accessKey, String countryCode, String languageCode, boolean developMode) {

        JSONObject obj = null;

        try {
            // Same request as ApiLogin.SetBasicProfile: identical fields, the same development and
            // production URLs and the same array loader.
            String sParam =  "appcode=" + appCode + "&appkey=" + appKey + "&countrycode=" + countryCode + "&languagecode=" + languageCode ;
            String url;
            if( developMode ) {
                url = Constants.URL_DEV_API_BASIC_PROFILE_REGISTER;
            }else{
                url = Constants.URL_API_BASIC_PROFILE_REGISTER;
            }

            String result = ApiHelper.getJSONFromUrl(
                    url,
                    sParam,
                    Constants.TYPE_HTTP_METHOD_POST,
                    accessKey
            );

            obj = new JSONObject(result);
        }catch(Exception e){
            e.printStackTrace();
        }

        return ApiCommon.CreateReturnResultArray(obj) ;
    }
}
