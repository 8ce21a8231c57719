/*
 * Fetches a terms text from the API server: termType, countryCode and languageCode are posted as a
 * form body, with no app code or access key, and the reply is loaded through
 * CreateReturnResultString. For example, Constants.TYPE_PLATFORM_TERM_PRIVACY gives term_type=2. A
 * failed request or unparsable reply returns null.
 */
package com.pelnetec.login.api;

import com.pelnetec.login.core.Constants;
import com.pelnetec.login.data.DataCommon;

import org.json.JSONObject;

public class ApiPlatForm {
    public static DataCommon.ReturnResult GetPlatFormTerm(int termType, String countryCode, String languageCode, boolean developMode) {

        JSONObject obj = null;

        try {
            String sParam =  "term_type=" + termType + "&countrycode=" + countryCode + "&languagecode=" + languageCode ;
            String url ;
            if( developMode ) {
                url = Constants.URL_DEV_API_GET_TERM ;
            }else{
                url = Constants.URL_API_GET_TERM ;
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

        return ApiCommon.CreateReturnResultString(obj) ;
    }
}
