// Stand-in for the Facebook SDK's profile (the SDK can't be had here): the profile of the user whose
// access token is current, or none when no one is logged in.
package com.facebook;

public class Profile {
    private final String id;

    private Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token == null ? null : new Profile(token.getUserId());
    }

    public String getId() {
        return id;
    }
}
