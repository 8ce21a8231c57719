/*
 * Sends the two account-creation requests, one for an id and password and one for a social
 * provider account, as POST form bodies. The parsed JSON reply is wrapped through
 * ApiCommon.CreateReturnResult. The developMode flag picks between the development and production
 * URL in Constants for each call. Any exception while encoding, sending or parsing is printed and
 * leaves the result null, so callers must check for a null return.
 */
package com.pelnetec.login.api;

import com.pelnetec.login.core.Constants;
import com.pelnetec.login.data.DataCommon;

import org.json.JSONObject;

import java.net.URLEncoder;

public class ApiJoin {
    public static DataCommon.ReturnResult PlatFormJoin(String appCode, String appKey, String id, String password, String languageCode, boolean developMode) {

        JSONObject obj = null;

        try {
            // The id and password are URL-encoded, so '+', '&' or '=' in them reach the server as typed.
            String sParam = "appcode=" + appCode + "&appkey=" + appKey + "&id=" + URLEncoder.encode(id, "UTF-8") + "&passwd=" + URLEncoder.encode(password, "UTF-8") + "&languagecode=" + languageCode;
            String url;
            if( developMode ) {
                url = Constants.URL_DEV_AUTH_PLATFORM_JOIN_REQUEST;
            }else{
                url = Constants.URL_AUTH_PLATFORM_JOIN_REQUEST;
            }
            String result = ApiHelper.getJSONFromUrl(
                    url,
                    sParam,
                    Constants.TYPE_HTTP_METHOD_POST
            );

            // A null id or password never gets here: URLEncoder.encode throws on it, the catch
            // below prints the error, obj stays null and the method returns null, the same outcome
            // as a reply that is not a JSON object.
            obj = new JSONObject(result);
        }catch(Exception e){
            e.printStackTrace();
        }

        return ApiCommon.CreateReturnResult(obj) ;
    }

    public static DataCommon.ReturnResult SocialJoin(String appCode, String appKey, String providerCode, String providerUid, String email, String token, String nick, String photo, String languageCode, boolean developMode) {

        JSONObject obj = null;

        try {
            // String.valueOf turns a null argument into the text "null", so a missing nick or
            // photo is sent as nick=null rather than failing. appCode, appKey, providerCode and
            // languageCode are appended unencoded and must already be safe inside a form body.
            String sParam =  "appcode=" + appCode + "&appkey=" + appKey + "&provider_code=" + providerCode + "&provider_uid=" + URLEncoder.encode(String.valueOf(providerUid), "UTF-8") + "&email=" + URLEncoder.encode(String.valueOf(email), "UTF-8")
                    + "&token=" + URLEncoder.encode(String.valueOf(token), "UTF-8") + "&nick=" + URLEncoder.encode(String.valueOf(nick), "UTF-8") + "&photo=" + URLEncoder.encode(String.valueOf(photo), "UTF-8") + "&languagecode=" + languageCode ;
            String url;
            if( developMode ) {
                url = Constants.URL_DEV_AUTH_SOCIAL_JOIN_REQUEST;
            }else{
                url = Constants.URL_AUTH_SOCIAL_JOIN_REQUEST;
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
}
