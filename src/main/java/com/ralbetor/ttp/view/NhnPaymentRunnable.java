/*
 * Runnable that confirms a store payment with the payment server and then records it as a digital
 * order for TTPActPayIAPNhn. It reads paymentSeq and the other purchase fields from paymentJson
 * and the nonce from authJson, and stores each server reply in nhn.apiResponse. When the order
 * step is reached it fills the caller-supplied resultIntent and finishes the screen with
 * RESULT_OK.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.content.Intent;

import com.ralbetor.ttp.core.ApiResponse;

import org.json.JSONObject;

final class NhnPaymentRunnable implements Runnable {
    private TTPActPayIAPNhn nhn;
    private final JSONObject paymentJson;
    private final JSONObject authJson;
    private final Intent resultIntent;

    NhnPaymentRunnable(TTPActPayIAPNhn nhn, JSONObject paymentJson, JSONObject authJson, Intent resultIntent) {
        this.nhn = nhn;
        this.paymentJson = paymentJson;
        this.authJson = authJson;
        this.resultIntent = resultIntent;
    }

    @Override
    public void run() {
        try {
            // getString throws if paymentSeq or nonce is missing, which skips both server steps.
            nhn.apiResponse = ApiResponse.checkOuterBillPayment(nhn.cTTPLogic.getCommKey(), nhn.cTTPLogic.getAppKey(), nhn.cpSeq, nhn.itemSeq, "3", paymentJson.getString("paymentSeq"), authJson.getString("nonce"));
            // A failed check finishes the screen without setting a result here.
            if (nhn.apiResponse == null || !nhn.apiResponse.code.equals("100")) {
                nhn.finish();
                return;
            }
            
            nhn.apiResponse = ApiResponse.addDigitalOrder(
                nhn.cTTPLogic.getCommKey(), nhn.cTTPLogic.getAppKey(), nhn.cpSeq, nhn.itemSeq, nhn.countryCode,
                nhn.appParam, paymentJson.getString("paymentSeq"), paymentJson.getString("productCode"),
                paymentJson.getString("paymentTime"), paymentJson.getString("approvalStatus"),
                paymentJson.getString("extra"), authJson.getString("nonce"), nhn.sellPrice
            );
            
            // RESULT_CODE is "99" unless the order was added; ORDER_NO is empty when this step returns null.
            String orderNo = (nhn.apiResponse != null) ? nhn.apiResponse.returnValue1 : "";
            
            resultIntent.putExtra("RESULT_CODE", (nhn.apiResponse != null && "100".equals(nhn.apiResponse.code)) ? "100" : "99");
            resultIntent.putExtra("ORDER_NO", orderNo);
            resultIntent.putExtra("IAP_RESULT", nhn.receiptJson);
            // IAP_RESULT carries the screen's receiptJson, not paymentJson.
            resultIntent.putExtra("APP_PARAM", nhn.appParam);
            nhn.setResult(Activity.RESULT_OK, resultIntent);
            nhn.finish();
        } catch (Exception ex) {
            // A JSONException from a missing key ends here, and the screen is then neither
            // finished nor given a result.
            ex.printStackTrace();
        }
    }
}
