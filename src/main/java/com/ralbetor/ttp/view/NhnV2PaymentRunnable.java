/*
 * Runnable that does the same two server steps for TTPActPayIAPNhnV2: it checks the outside
 * payment, then adds a digital order, storing each reply in nhnV2.apiResponse. It reads cpSeq,
 * itemSeq and countryCode as static fields of TTPActPayIAPNhnV2, so every instance shares those
 * values. It then fills the caller-supplied resultIntent and finishes the screen with RESULT_OK.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.content.Intent;

import com.ralbetor.ttp.core.ApiResponse;

import org.json.JSONObject;

final class NhnV2PaymentRunnable implements Runnable {
    private TTPActPayIAPNhnV2 nhnV2;
    private final JSONObject paymentJson;
    private final JSONObject authJson;
    private final Intent resultIntent;

    NhnV2PaymentRunnable(TTPActPayIAPNhnV2 nhnV2, JSONObject paymentJson, JSONObject authJson, Intent resultIntent) {
        this.nhnV2 = nhnV2;
        this.paymentJson = paymentJson;
        this.authJson = authJson;
        this.resultIntent = resultIntent;
    }

    @Override
    public void run() {
        try {
            nhnV2.apiResponse = ApiResponse.checkOuterBillPayment(nhnV2.cTTPLogic.getCommKey(), nhnV2.cTTPLogic.getAppKey(),
                    TTPActPayIAPNhnV2.cpSeq, TTPActPayIAPNhnV2.itemSeq, "3",
                    paymentJson.getString("paymentSeq"), authJson.getString("nonce"));
            
            // A failed check finishes the screen without setting a result here.
            if (nhnV2.apiResponse == null || !nhnV2.apiResponse.code.equals("100")) {
                nhnV2.finish();
                return;
            }
            
            nhnV2.apiResponse = ApiResponse.addDigitalOrder(
                nhnV2.cTTPLogic.getCommKey(), nhnV2.cTTPLogic.getAppKey(), TTPActPayIAPNhnV2.cpSeq, TTPActPayIAPNhnV2.itemSeq, TTPActPayIAPNhnV2.countryCode,
                nhnV2.appParam, paymentJson.getString("paymentSeq"), paymentJson.getString("productCode"),
                paymentJson.getString("paymentTime"), paymentJson.getString("approvalStatus"),
                paymentJson.getString("extra"), authJson.getString("nonce"), nhnV2.sellPrice
            );
            
            // orderNo is empty when the order reply is null.
            String orderNo = (nhnV2.apiResponse != null) ? nhnV2.apiResponse.returnValue1 : "";
            
            resultIntent.putExtra("RESULT_CODE", "100");
            resultIntent.putExtra("ORDER_NO", orderNo);
            // IAP_RESULT carries the screen's receiptJson, not paymentJson.
            resultIntent.putExtra("IAP_RESULT", nhnV2.receiptJson);
            resultIntent.putExtra("APP_PARAM", nhnV2.appParam);
            nhnV2.setResult(Activity.RESULT_OK, resultIntent);
            nhnV2.finish();
        } catch (Exception ex) {
            // A missing JSON key ends here, and the screen stays open with no result set.
            ex.printStackTrace();
        }
    }
}
