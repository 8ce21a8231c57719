// Stand-in for Google Play billing's purchase (see IabHelper).
package com.android.vending.billing;

public class Purchase {
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final String developerPayload;
    private final String token;

    Purchase(String orderId, String packageName, String sku, String developerPayload, String token) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.token = token;
    }

    /** Order id. */
    public String b() {
        return orderId;
    }

    /** Package name. */
    public String c() {
        return packageName;
    }

    /** SKU. */
    public String d() {
        return sku;
    }

    /** Item type: these are one-time products. */
    public String e() {
        // Fixed here. The public Purchase also gives "subs" for subscriptions.
        return "inapp";
    }

    /** Developer payload. */
    public String f() {
        return developerPayload;
    }

    /** Purchase token. */
    public String g() {
        return token;
    }
}
