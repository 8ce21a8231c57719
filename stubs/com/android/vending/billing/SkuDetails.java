// Stand-in for Google Play billing's product details (see IabHelper).
package com.android.vending.billing;

public class SkuDetails {
    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    /** The price as the store shows it. */
    public String b() {
        return price;
    }
}
