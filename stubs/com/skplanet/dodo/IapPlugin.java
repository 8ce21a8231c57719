// Stand-in for T store's in-app purchase client (the T store SDK and its billing can't be had
// here). sendPaymentRequest takes "appid=..&product_id=.." and answers on another thread: nothing
// is bought (onError, code 9100, cancelled) unless a test's own call to setPaid(name, price) made
// the purchase paid; then onResponse gets the purchase JSON (identifier, method, result {code
// "0000", message, txid, receipt, product [{id, name, price}]}) with a receipt that carries
// appid, product_id and txid.
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class IapPlugin {
    public interface RequestCallback {
        void onResponse(IapResponse response);

        void onError(String identifier, String code, String message);
    }

    private static final AtomicInteger requests = new AtomicInteger();
    private static String paidName;
    private static double paidPrice;

    /** A test's own call: the purchases from now on are paid as this product (null: none is). */
    public static synchronized void setPaid(String productName, double price) {
        paidName = productName;
        paidPrice = price;
    }

    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin();
    }

    public Bundle sendPaymentRequest(String params, final RequestCallback callback) {
        final Map<String, String> request = new HashMap<String, String>();
        for (String pair : params.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) request.put(pair.substring(0, at), pair.substring(at + 1));
        }
        final String id = "REQ" + requests.incrementAndGet();
        final String name;
        final double price;
        synchronized (IapPlugin.class) {
            name = paidName;
            price = paidPrice;
        }
        new Thread(new Runnable() {
            public void run() {
                if (name == null) {
                    callback.onError(id, "9100", "The purchase was cancelled.");
                    return;
                }
                try {
                    String txid = "TX" + System.currentTimeMillis() + id;
                    JSONObject receipt = new JSONObject().put("appid", request.get("appid"))
                            .put("product_id", request.get("product_id")).put("txid", txid);
                    JSONObject product = new JSONObject().put("id", request.get("product_id")).put("name", name).put("price", price);
                    JSONObject result = new JSONObject().put("code", "0000").put("message", "OK").put("txid", txid)
                            .put("receipt", Base64.encodeToString(receipt.toString().getBytes("UTF-8"), Base64.NO_WRAP))
                            .put("count", 1).put("product", new JSONArray().put(product));
                    callback.onResponse(new IapResponse(new JSONObject().put("identifier", id)
                            .put("method", "request_purchase").put("result", result).toString()));
                } catch (Exception e) {
                    callback.onError(id, "9999", e.toString());
                }
            }
        }).start();
        Bundle bundle = new Bundle();
        bundle.putString("req.id", id);
        return bundle;
    }

    public void exit() {
    }
}
