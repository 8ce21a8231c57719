/*
 * Sends the sign-in and account-update requests to the auth and API servers as POST form bodies
 * and turns each parsed JSON reply into a DataCommon.ReturnResult. The two sign-in calls send only
 * app and user fields. The calls that act on a signed-in user also hand an access key to
 * ApiHelper.getJSONFromUrl. Each call picks its URL from Constants by developMode, and any
 * exception while encoding, sending or parsing is printed and yields a null return instead of a
 * result.
 */
package com.pelnetec.login.api;

import com.pelnetec.login.core.Constants;
import com.pelnetec.login.data.DataCommon;

import org.json.JSONObject;

import java.net.URLEncoder;

public class ApiLogin {
    public static DataCommon.ReturnResult PlatFormLogin(String appCode, String appKey, String id, String password, String languageCode, boolean developMode) {

        JSONObject obj = null;

        try {
            // The id and password are URL-encoded, so '+', '&' or '=' in them reach the server as typed.
            String sParam = "appcode=" + appCode + "&appkey=" + appKey + "&id=" + URLEncoder.encode(id, "UTF-8") + "&passwd=" + URLEncoder.encode(password, "UTF-8") + "&languagecode=" + languageCode;
            String url;
            if( developMode ) {
                url = Constants.URL_DEV_AUTH_PLATFORM_LOGIN_REQUEST;
            }else{
                url = Constants.URL_AUTH_PLATFORM_LOGIN_REQUEST;
            }
            String result = ApiHelper.getJSONFromUrl(
                    url,
                    sParam,
                    Constants.TYPE_HTTP_METHOD_POST
            );

            // A null or non-JSON reply makes this constructor throw; the catch below leaves obj
            // null, and CreateReturnResult then returns null.
            obj = new JSONObject(result);
        }catch(Exception e){
            e.printStackTrace();
        }

        return ApiCommon.CreateReturnResult(obj) ;
    }

    /**
     * Puts no user field in the body: the access key goes to the four-argument getJSONFromUrl
     * overload instead of into sParam, and the reply is loaded through the plain LoadFromJson
     * path.
     */
    public static DataCommon.ReturnResult GetUID(String appCode, String appKey, String accessKey, String languageCode, boolean developMode) {

        JSONObject obj = null;

        try {
            String sParam = "appcode=" + appCode + "&appkey=" + appKey + "&languagecode=" + languageCode;
            String url;
            if( developMode ) {
                url = Constants.URL_DEV_AUTH_UID_REQUEST;
            }else{
                url = Constants.URL_AUTH_UID_REQUEST;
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
     * Posts the same parameters to the same URL pair as ApiUtil.SetUserBasicProfile, and both load
     * the reply through CreateReturnResultArray, so a change to that request has to be made in
     * both places. countryCode and languageCode are appended unencoded.
     */
    public static DataCommon.ReturnResult SetBasicProfile(String appCode, String appKey, String accessKey, String countryCode, String languageCode, boolean developMode) {

        JSONObject obj = null;

        try {
            String sParam =  "appcode=" + appCode + "&appkey=" + appKey + "&countrycode=" + countryCode + "&languagecode=" + languageCode;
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

    public static DataCommon.ReturnResult SocialLogin(String appCode, String appKey, String providerCode, String providerUid, String languageCode, boolean developMode) {

        JSONObject obj = null;

        try {
            // Only providerUid is URL-encoded, and String.valueOf makes a null uid the text "null"
            // rather than an exception. providerCode is appended as given, which works for digit
            // strings such as the account type values in Constants.
            String sParam =  "appcode=" + appCode + "&appkey=" + appKey + "&provider_code=" + providerCode + "&provider_uid=" + URLEncoder.encode(String.valueOf(providerUid), "UTF-8") + "&languagecode=" + languageCode ;
            String url;
            if( developMode ) {
                url = Constants.URL_DEV_AUTH_SOCIAL_LOGIN_REQUEST;
            }else{
                url = Constants.URL_AUTH_SOCIAL_LOGIN_REQUEST;
            }
            String result = ApiHelper.getJSONFromUrl(
                    url,
                    sParam,
                    Constants.TYPE_HTTP_METHOD_POST
            );

            obj = new JSONObject(result);
        }catch(Exception e){
            e.printStackTrace();
        }

        return ApiCommon.CreateReturnResult(obj) ;
    }

    public static DataCommon.ReturnResult SetProviderInfo(String appCode, String appKey, String accessKey, String providerCode, String providerUid, String email, String token, String nick, String photo, boolean developMode) {

        JSONObject obj = null;

        try {
            // Unlike SocialJoin, this sends no languagecode field. A null email, token, nick or
            // photo is sent as the text "null" because of String.valueOf, so a missing value does
            // not abort the request.
            String sParam =  "appcode=" + appCode + "&appkey=" + appKey + "&provider_code=" + providerCode + "&provider_uid=" + URLEncoder.encode(String.valueOf(providerUid), "UTF-8") + "&email=" + URLEncoder.encode(String.valueOf(email), "UTF-8")
                    + "&token=" + URLEncoder.encode(String.valueOf(token), "UTF-8") + "&nick=" + URLEncoder.encode(String.valueOf(nick), "UTF-8") + "&photo=" + URLEncoder.encode(String.valueOf(photo), "UTF-8") ;
            String url;
            if( developMode ) {
                url = Constants.URL_DEV_API_PROVIDER_INFO_REGISTER;
            }else{
                url = Constants.URL_API_PROVIDER_INFO_REGISTER;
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

        // The reply goes through CreateReturnResultArray, the same loader used by the profile
        // update calls, not the one used by the sign-in calls.
        return ApiCommon.CreateReturnResultArray(obj) ;
    }
}
