// Stand-in for the Facebook SDK (it can't be had here). The device's Facebook user is the system
// property "facebook.user", "id,name,email", set by a run or a test; unset, a login is cancelled.
// The user's friends are the system property "facebook.friends", "id,name;id,name"; "error" makes
// the graph answer their list with an error (no list).
package com.facebook;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
        // Nothing to set up: the stand-in keeps its state in memory.
    }

    /** The signed-in Facebook user as the graph shows it, or null when none is set. */
    public static JSONObject user() {
        String s = System.getProperty("facebook.user");
        if (s == null || s.isEmpty()) {
            return null;
        }
        String[] p = s.split(",", 3);
        JSONObject user = new JSONObject();
        try {
            user.put("id", p[0]).put("name", p.length > 1 ? p[1] : "").put("email", p.length > 2 ? p[2] : "");
        } catch (Exception e) {
            return null;
        }
        return user;
    }

    /** The signed-in user's friends as the graph lists them, from "facebook.friends"; null on "error". */
    public static JSONArray friends() {
        if ("error".equals(System.getProperty("facebook.friends"))) {
            return null;
        }
        JSONArray friends = new JSONArray();
        for (String friend : System.getProperty("facebook.friends", "").split(";")) {
            String[] p = friend.split(",", 2);
            if (!friend.isEmpty()) {
                try {
                    friends.put(new JSONObject().put("id", p[0]).put("name", p.length > 1 ? p[1] : ""));
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return friends;
    }
}
