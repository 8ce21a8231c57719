package com.pelnetec.login.api;

import com.pelnetec.login.core.Constants;
import com.pelnetec.login.data.DataCommon;

import org.json.JSONObject;

/**
 * Account creation calls against the auth server, for platform IDs and for social provider
 * accounts.
 */
public class ApiJoin {
    /**
     * Returns null when the request, or parsing its reply as JSON, throws; the exception is only
     * printed.
     */
    public static DataCommon.ReturnResult PlatFormJoin(String appCode, String appKey, String id, String password, String languageCode, boolean developMode) {

        JSONObject obj = null;

        try {
            // Values are concatenated without URL encoding, so an '&' or '=' inside any argument
            // splits or shifts the form fields sent.
            String sParam = "appcode=" + appCode + "&appkey=" + appKey + "&id=" + id + "&passwd=" + password + "&languagecode=" + languageCode;
            String url;
            // developMode switches every request to the dev host; keep each pair of constants
            // pointing at the same path.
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

            obj = new JSONObject(result);
        }catch(Exception e){
            e.printStackTrace();
        }

        return ApiCommon.CreateReturnResult(obj) ;
    }

    /**
     * Social join sends provider identity plus email, token, nick and photo in one form body; null
     * arguments become the text "null".
     */
    public static DataCommon.ReturnResult SocialJoin(String appCode, String appKey, String providerCode, String providerUid, String email, String token, String nick, String photo, String languageCode, boolean developMode) {

        JSONObject obj = null;

        try {
            String sParam =  "appcode=" + appCode + "&appkey=" + appKey + "&provider_code=" + providerCode + "&provider_uid=" + providerUid + "&email=" + email + "&token=" + token + "&nick=" + nick + "&photo=" + photo + "&languagecode=" + languageCode ;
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
