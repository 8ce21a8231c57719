// Stand-in for Google+ of Play services (Play services can't be had here). The device's signed-in
// Google account is the system property "google.user", "id,name,email[,photo url]", set by a
// run or a test.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public class Plus {
    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Account AccountApi = new Account();
    public static final People PeopleApi = new People();

    /** The signed-in account as {id, name, email, photo}, or null when none is set. */
    public static String[] user() {
        String s = System.getProperty("google.user");
        if (s == null || s.isEmpty()) {
            return null;
        }
        String[] p = (s + ",,,").split(",", 5);
        return new String[] { p[0], p[1], p[2], p[3] };
    }

    public static class PlusOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    public static class Account {
        public void clearDefaultAccount(GoogleApiClient client) {
            // The stand-in has no chooser, so no default account is kept.
        }

        public String getAccountName(GoogleApiClient client) {
            String[] user = user();
            return client.isConnected() && user != null ? user[2] : null;
        }
    }

    public static class People {
        public Person getCurrentPerson(GoogleApiClient client) {
            String[] user = user();
            return client.isConnected() && user != null ? new Person(user[0], user[1], user[3]) : null;
        }
    }
}
