// Stand-in for Google Play billing's result (see IabHelper): response 0 is success.
package com.android.vending.billing;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    /** Succeeded. */
    public boolean b() {
        return response == 0;
    }

    /** Failed. */
    public boolean c() {
        return !b();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
