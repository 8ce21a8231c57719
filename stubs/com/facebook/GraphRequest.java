// Stand-in for the Facebook SDK's graph requests (the SDK can't be had here): "me" answers the
// signed-in user (FacebookSdk.user) when the token is theirs, "my friends" their friends; the
// callback runs on the main thread, as the SDK's does.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback meCallback;
    private final GraphJSONArrayCallback friendsCallback;
    private Bundle parameters;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback meCallback, GraphJSONArrayCallback friendsCallback) {
        this.accessToken = accessToken;
        this.meCallback = meCallback;
        this.friendsCallback = friendsCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    /**
     * Parameters are stored but never read, so asked-for fields don't narrow the answer as they do
     * in the SDK.
     */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject user = FacebookSdk.user();
                boolean bOwner = user != null && accessToken != null && user.optString("id").equals(accessToken.getUserId());
                if (meCallback != null) {
                    meCallback.onCompleted(bOwner ? user : null, new GraphResponse());
                } else {
                    friendsCallback.onCompleted(bOwner ? FacebookSdk.friends() : null, new GraphResponse());
                }
            }
        });
    }
}
