package com.pelnetec.login.data;

import org.json.JSONObject;

/**
 * Shapes shared by the server calls.
 */
public class DataCommon {

    /**
     * One server reply, read from its JSON envelope {"code": int, "message": text, "result": body}.
     * code 0 is success and -9 means no such user; the three loaders differ in how they keep the
     * body.
     */
    public static class ReturnResult {
        public int code;
        public String message;
        public JSONObject result;
        public String resultString;

        public void LoadFromJson(JSONObject obj) {
            // A reply without a code reads as -1, which is neither success nor -9.
            code = obj.optInt("code", -1);
            message = obj.optString("message");
            // Stays null when the body is not an object, e.g. a list or plain text.
            result = obj.optJSONObject("result");
        }

        /**
         * The body is a list; its text is kept in resultString.
         */
        public void LoadFromJsonArray(JSONObject obj) {
            LoadFromJsonString(obj);
        }

        public void LoadFromJsonString(JSONObject obj) {
            code = obj.optInt("code", -1);
            message = obj.optString("message");
            // An object or list body comes back as its JSON text; a missing result gives "".
            resultString = obj.optString("result");
        }
    }
}
