// Stand-in for the NHN (Naver) app store IAP SDK's activity (the SDK and the store's billing can't
// be had here). initialize(aid, key) opens the store for an app; requestProductInfos answers each
// product code as valid {productCode, productName, sellPrice} when a test's own call to
// setPaid(name, sellPrice) put a product on sale, else as invalid; requestPayment is cancelled
// (onPaymentCanceled) unless a product is paid, fails (onError {code, message}) when the store is
// not initialized or the price differs from the sell price, and else completes with
// {receipt {paymentSeq, productCode, paymentTime, approvalStatus, extra}, nonce};
// requestReceipt(paymentSeq) answers that payment's receipt. Answers come on the main thread.
package com.nhn.android.appstore.iap.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.appstore.iap.result.NIAPResult;
import com.nhn.android.appstore.iap.result.NIAPResult.RequestType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class NIAPActivity extends Activity {
    private static String paidName;
    private static int paidPrice;
    private static final Map<String, JSONObject> receipts = new HashMap<String, JSONObject>();
    private String aid;

    /** A test's own call: products are on sale and paid as this one from now on (null: unpaid). */
    public static synchronized void setPaid(String productName, int sellPrice) {
        paidName = productName;
        paidPrice = sellPrice;
    }

    public abstract void onPaymentCompleted(NIAPResult result);

    public abstract void onReceivedLicenses(NIAPResult result);

    public abstract void onReceivedProductInfos(NIAPResult result);

    public abstract void onReceivedPaymentSeq(NIAPResult result);

    public abstract void onReceivedReceipt(NIAPResult result);

    public abstract void onPaymentCanceled(NIAPResult result);

    public abstract void onError(NIAPResult result);

    public void initialize(String aid, String key) {
        this.aid = aid == null || aid.isEmpty() || key == null || key.isEmpty() ? null : aid;
    }

    public void requestProductInfos(ArrayList<String> productCodes) {
        try {
            JSONArray valid = new JSONArray();
            JSONArray invalid = new JSONArray();
            synchronized (NIAPActivity.class) {
                for (String code : productCodes) {
                    if (paidName == null) invalid.put(code);
                    else valid.put(new JSONObject().put("productCode", code).put("productName", paidName).put("sellPrice", paidPrice));
                }
            }
            answer(RequestType.PRODUCT_INFOS, new JSONObject().put("valid", valid).put("invalid", invalid), false);
        } catch (Exception e) {
            error(RequestType.PRODUCT_INFOS, "ERROR", e.toString());
        }
    }

    public void requestPayment(String productCode, int price, String extra) {
        try {
            synchronized (NIAPActivity.class) {
                if (aid == null) {
                    error(RequestType.PAYMENT, "NOT_INITIALIZED", "The store is not initialized.");
                } else if (paidName == null) {
                    answer(RequestType.PAYMENT, new JSONObject().put("code", "USER_CANCELED").put("message", "The payment was canceled."), true);
                } else if (price != paidPrice) {
                    error(RequestType.PAYMENT, "INVALID_PRICE", "The price " + price + " is not the sell price " + paidPrice + ".");
                } else {
                    String paymentSeq = "NP" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                    JSONObject receipt = new JSONObject().put("paymentSeq", paymentSeq).put("productCode", productCode)
                            .put("paymentTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()))
                            .put("approvalStatus", "APPROVED").put("extra", extra == null ? "" : extra);
                    receipts.put(paymentSeq, receipt);
                    answer(RequestType.PAYMENT, new JSONObject().put("receipt", receipt).put("nonce", UUID.randomUUID().toString()), false);
                }
            }
        } catch (Exception e) {
            error(RequestType.PAYMENT, "ERROR", e.toString());
        }
    }

    public void requestReceipt(String paymentSeq) {
        try {
            JSONObject receipt;
            synchronized (NIAPActivity.class) {
                receipt = receipts.get(paymentSeq);
            }
            if (receipt == null) error(RequestType.RECEIPT, "NO_RECEIPT", "No payment " + paymentSeq + ".");
            else answer(RequestType.RECEIPT, new JSONObject().put("receipt", receipt), false);
        } catch (Exception e) {
            error(RequestType.RECEIPT, "ERROR", e.toString());
        }
    }

    private void error(RequestType type, String code, String message) {
        try {
            answer(type, new JSONObject().put("code", code).put("message", message), null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls back on the main thread: canceled true → onPaymentCanceled, null → onError. */
    private void answer(final RequestType type, JSONObject json, final Boolean canceled) {
        final NIAPResult result = new NIAPResult(type, json.toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (canceled == null) onError(result);
                else if (canceled) onPaymentCanceled(result);
                else if (type == RequestType.PRODUCT_INFOS) onReceivedProductInfos(result);
                else if (type == RequestType.PAYMENT) onPaymentCompleted(result);
                else onReceivedReceipt(result);
            }
        });
    }
}
