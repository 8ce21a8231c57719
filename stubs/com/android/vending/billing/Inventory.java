// Stand-in for Google Play billing's inventory (see IabHelper): SKU details and owned purchases.
package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, SkuDetails> details = new HashMap<>();
    final Map<String, Purchase> purchases = new HashMap<>();

    /** The details of a SKU, or null. */
    public SkuDetails a(String sku) {
        return details.get(sku);
    }

    /** The owned purchase of a SKU, or null. */
    public Purchase b(String sku) {
        return purchases.get(sku);
    }
}
