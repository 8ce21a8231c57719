// Stand-in for Google Play services' token helper (Play services can't be had here): a new OAuth
// token for the device's signed-in account (see Plus); any other account has none.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.plus.Plus;

import java.io.IOException;
import java.util.UUID;

public class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope) throws IOException {
        String[] user = Plus.user();
        if (user == null || !user[2].equals(accountName)) {
            throw new IOException("no Google account " + accountName + " on this device");
        }
        // Scope ignored; every call gives a new token.
        return UUID.randomUUID().toString();
    }
}
