// Stand-in for Google Play's in-app billing helper (the Play Store's billing service can't be had
// here), with the short member names the code calls. The store sells the products a run or test
// puts in `products` (SKU → price as the store shows it); a purchase goes through only when a
// test's own call set `paid`, else the buyer cancels. Bought, unconsumed purchases are owned until
// consumed. Listeners are called back at once on the calling thread.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void a(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void a(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void a(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static final Map<String, String> products = new HashMap<>();
    public static boolean paid;
    static final Map<String, Purchase> owned = new HashMap<>();
    private static int orders;

    private final Context context;
    private final String publicKey;
    private boolean setUp;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.publicKey = base64PublicKey;
    }

    /** Starts setup: billing is there for an app that has its public key. */
    public void a(OnIabSetupFinishedListener listener) {
        setUp = publicKey != null && !publicKey.isEmpty();
        listener.a(setUp ? new IabResult(0, "Setup successful.") : new IabResult(5, "No public key."));
    }

    /** Queries the owned purchases and the details of the given SKUs. */
    public void a(List<String> skus, QueryInventoryFinishedListener listener) {
        // Gives response 6 here, where the public IabHelper throws IllegalStateException when
        // setup is not done.
        if (!setUp) {
            listener.a(new IabResult(6, "Billing not set up."), null);
            return;
        }
        Inventory inventory = new Inventory();
        synchronized (owned) {
            for (String sku : skus) {
                if (products.containsKey(sku)) inventory.details.put(sku, new SkuDetails(products.get(sku)));
                if (owned.containsKey(sku)) inventory.purchases.put(sku, owned.get(sku));
            }
        }
        listener.a(new IabResult(0, "Inventory refresh successful."), inventory);
    }

    /** Launches the purchase of a SKU. */
    public void a(Activity activity, String sku, OnIabPurchaseFinishedListener listener, String payload) {
        IabResult result;
        Purchase purchase = null;
        synchronized (owned) {
            if (!setUp) result = new IabResult(6, "Billing not set up.");
            else if (!products.containsKey(sku)) result = new IabResult(4, "Item unavailable: " + sku);
            else if (owned.containsKey(sku)) result = new IabResult(7, "Item already owned: " + sku);
            else if (!paid) result = new IabResult(1, "User canceled.");
            else {
                purchase = new Purchase("GPA." + (++orders), context.getPackageName(), sku, payload,
                        UUID.randomUUID().toString());
                owned.put(sku, purchase);
                result = new IabResult(0, "Success");
            }
        }
        listener.a(result, purchase);
    }

    /** Consumes an owned purchase, so it can be bought again. */
    public void a(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean consumed;
        synchronized (owned) {
            consumed = owned.get(purchase.d()) == purchase && owned.remove(purchase.d()) != null;
        }
        listener.onConsumeFinished(purchase, consumed ? new IabResult(0, "Successful consume of sku " + purchase.d())
                : new IabResult(8, "Item not owned: " + purchase.d()));
    }

    /** Hands on an activity result; purchases here end without one, so none is the helper's. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        // Always false in this stub. The public IabHelper returns true for its own purchase
        // request code.
        return false;
    }

    /** Ends the running asynchronous operation; each one here has ended when its call returns. */
    public void b() {
    }

    /** Disposes of the helper. */
    public void a() {
        setUp = false;
    }
}
