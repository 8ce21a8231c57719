/*
 * Turns a parsed server reply into a DataCommon.ReturnResult, with three factories that differ
 * only in which loader they call on the new result: LoadFromJson, LoadFromJsonArray or
 * LoadFromJsonString. Each returns null when given null, which is how the Api classes pass a
 * failed request on to their callers.
 */
package com.pelnetec.login.api;

import com.pelnetec.login.data.DataCommon;

import org.json.JSONObject;

public class ApiCommon {
    public static DataCommon.ReturnResult CreateReturnResult(JSONObject obj) {

        DataCommon.ReturnResult cResult = null;

        if (obj == null) {
            cResult = null;
        } else {
            cResult = new DataCommon.ReturnResult();
            cResult.LoadFromJson(obj);
        }

        return cResult ;
    }

    public static DataCommon.ReturnResult CreateReturnResultArray(JSONObject obj) {

        DataCommon.ReturnResult cResult = null;

        if (obj == null) {
            cResult = null;
        } else {
            cResult = new DataCommon.ReturnResult();
            cResult.LoadFromJsonArray(obj);
        }

        return cResult ;
    }

    public static DataCommon.ReturnResult CreateReturnResultString(JSONObject obj) {

        DataCommon.ReturnResult cResult = null;

        if (obj == null) {
            cResult = null;
        } else {
            cResult = new DataCommon.ReturnResult();
            cResult.LoadFromJsonString(obj);
        }

        return cResult ;
    }
}
