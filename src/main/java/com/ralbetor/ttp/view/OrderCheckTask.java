/*
 * Confirms a consumed purchase with the payment server in two calls, on the thread
 * ConsumeResultListener starts. The first call checks the purchase; unless its reply parses with
 * code "100", the activity finishes with no result set. Otherwise a second call records the order.
 * The activity then finishes with RESULT_OK and extras carrying the second response's code, the
 * purchase values, and the receipt JSON and hash built by ConsumeResultListener. Any exception is
 * only printed.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.Purchase;
import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.json.JSONObject;
import org.w3c.dom.Document;

final class OrderCheckTask implements Runnable {

    private ConsumeResultListener owner;
    private final Purchase purchase;
    private final String timestamp;
    private final JSONObject receiptJson;
    private final String hashData;

    OrderCheckTask(ConsumeResultListener owner, final Purchase purchase,
                   final String timestamp, final JSONObject receiptJson, final String hashData) {
        this.owner = owner;
        this.purchase = purchase;
        this.timestamp = timestamp;
        this.receiptJson = receiptJson;
        this.hashData = hashData;
    }

    @Override
    public final void run() {
        try {
            final TTPActDigitalMain act = owner.activity;
            final Purchase purchase = this.purchase;

            final String authKey = act.coreLogic.getCommKey();
            final String userId = act.coreLogic.getAppKey();
            final String cpSeq = act.cpSeq;
            final String itemSeq = act.itemSeq;
            final String packageName = purchase.c();
            final String productId = purchase.d();
            final String token = purchase.g();

            // The query has three parts. A is the plain app key. P and PP are
            // ParamEncryptor.encrypt output made with the comm key over key=value pairs joined by
            // "&", and OuterBillCode=2 is fixed.
            Document doc = XmlApiClient.fetchXml(
                    "https://api.payment-gateway.example:7443/OuterBill/OuterBillPaymentCheck.aspx" +
                            "?A=" + userId +
                            "&P=" + ParamEncryptor.encrypt(authKey, "CP_SEQ=" + cpSeq + "&ITEM_SEQ=" + itemSeq) +
                            "&PP=" + ParamEncryptor.encrypt(authKey, "PACKAGE_NAME=" + packageName + "&PRODUCT_ID=" + productId + "&TOKEN=" + token + "&OuterBillCode=2"));
            // A null document leaves orderResponse null, which the check below treats the same as
            // a code other than "100".
            act.orderResponse = (doc == null) ? null : ApiResponse.parseResponse(doc);

            if ((act.orderResponse == null) || (!act.orderResponse.code.equals("100"))) {
                owner.activity.finish();
                return;
            } else {
                // Every request value is read into a local before clearPayParam runs, so the
                // second call uses the values that were present before that call.
                final TTPActDigitalMain act2 = owner.activity;

                final String authKey2 = act2.coreLogic.getCommKey();
                final String userId2 = act2.coreLogic.getAppKey();
                final String outerBillOrderNo = purchase.f();
                final String cpSeq2 = act2.cpSeq;
                final String itemSeq2 = act2.itemSeq;
                final String countryCode = act2.countryCode;
                final String appParam = act2.appParam;

                // TotalPrice comes from googleExtraField, and Expr1 and Expr2 carry d() and b().
                // PGID and Expr3 to Expr5 are sent empty, and Status is fixed at 0.
                final String price = act2.googleExtraField;
                final String appPid = purchase.d();
                final String appOid = purchase.b();

                owner.activity.coreLogic.clearPayParam();

                final String str = timestamp;

                final String str2 = purchase.e();

                Document doc_ = XmlApiClient.fetchXml(
                        "https://api.payment-gateway.example:7443/OuterBill/DigitalOrderHistory.aspx" +
                                "?A=" + userId2 +
                                "&P=" + ParamEncryptor.encrypt(authKey2, "CP_SEQ=" + cpSeq2 + "&ITEM_SEQ=" + itemSeq2 + "&CTRY_CD=" + countryCode + "&APP_PARAM=" + appParam) +
                                "&PP=" + ParamEncryptor.encrypt(authKey2, "TotalPrice=" + price + "&Status=0&PGID=&OuterBillCode=2&Expr1=" + appPid + "&Expr2=" + appOid + "&Expr3=&Expr4=&Expr5=&OuterBillOrderNo=" + outerBillOrderNo));
                act2.orderResponse = (doc_ == null) ? null : ApiResponse.parseResponse(doc_);

                // RESULT_CODE comes from the second response, yet the result is RESULT_OK whatever
                // that code is.
                Intent resultData = new Intent(owner.activity.getIntent().getAction());
                resultData.putExtra("RESULT_CODE", owner.activity.orderResponse.code);
                resultData.putExtra("ORDER_NO", purchase.b());
                resultData.putExtra("APP_PARAM", owner.activity.appParam);

                resultData.putExtra("GOOGLE_PRICE", owner.activity.googleExtraField);
                resultData.putExtra("GOOGLE_SKU", purchase.d());
                if (receiptJson != null) {
                    resultData.putExtra("GOOGLE_RECEIPT_DATA", receiptJson.toString());
                }
                resultData.putExtra("GOOGLE_HASH_DATA", this.hashData);

                owner.activity.setResult(Activity.RESULT_OK, resultData);
                owner.activity.finish();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
