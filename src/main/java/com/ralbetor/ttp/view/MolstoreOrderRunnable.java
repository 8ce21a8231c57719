/*
 * Runnable that records a completed store purchase with the payment server in two calls and
 * returns the outcome to the caller of TTPActPayIAPMolstore. It first adds a digital order built
 * from the screen's fields and the amount and currency in outputBundle. Only if that reply has
 * code "100" does it call the payout page with the returned order number. The replies are kept in
 * molstoreDataA and molstoreDataB. A failed step finishes the screen with RESULT_CODE 99, and
 * success finishes it with 100, the order number and the item quantity.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.w3c.dom.Document;

final class MolstoreOrderRunnable implements Runnable {
    private TTPActPayIAPMolstore molstore;

    MolstoreOrderRunnable(TTPActPayIAPMolstore molstore) {
        this.molstore = molstore;
    }

    @Override
    public void run() {
        try {
            String commKey = molstore.cTTPLogic.getCommKey();
            String appKey = molstore.cTTPLogic.getAppKey();
            // P holds the item identity. PP holds the purchase: the long "amount" from
            // outputBundle, Status 1, OuterBillCode 5, expr1 and referenceId as Expr1 and Expr2,
            // Expr3 to Expr5 empty, and the bundle's currencyCode.
            String apiUrl = "https://api.paygate.example:7443/OuterBill/DigitalOrderAdd.aspx?A=" + appKey + "&P="
                    + ParamEncryptor.encrypt(commKey,
                    "CP_SEQ=" + molstore.cpSeq + "&ITEM_SEQ=" + molstore.itemSeq + "&CTRY_CD=" + molstore.countryCode + "&APP_PARAM=" + molstore.appParam)
                    + "&PP="
                    + ParamEncryptor.encrypt(commKey,
                    "TotalPrice=" + molstore.outputBundle.getLong("amount") + "&Status=" + "1" + "&PGID=&OuterBillCode=" + "5" + "&Expr1=" + molstore.expr1 + "&Expr2="
                            + molstore.referenceId + "&Expr3=&Expr4=&Expr5=&PAY_CRCY=" + molstore.outputBundle.getString("currencyCode") + "&PAY_MTHD=" + molstore.payMethod);
            
            Document orderDoc = XmlApiClient.fetchXml(apiUrl);
            molstore.molstoreDataA = (orderDoc == null) ? null : ApiResponse.parseResponse(orderDoc);
            // orderNo stays empty when the order reply is null, so the failure result still
            // carries an ORDER_NO extra.
            String orderNo = "";
            if (molstore.molstoreDataA != null) {
                orderNo = molstore.molstoreDataA.returnValue1;
            }
            // Putting "100" first avoids an exception on a null code, so a null code counts as a
            // failure.
            if (molstore.molstoreDataA == null || !"100".equals(molstore.molstoreDataA.code)) {
                finishWithFailure(orderNo);
                return;
            }
            
            // A fresh comm key is fetched for the payout call rather than reusing commKey.
            String claimCommKey = molstore.cTTPLogic.getCommKey();
            String claimUrl = "https://api.paygate.example:7443/DigitalItem/ItemPayment/ReturnPage/MolpointsPayout.aspx?A=" + molstore.cTTPLogic.getAppKey() + "&P="
                    + ParamEncryptor.encrypt(claimCommKey, "ORDER_NO=" + orderNo + "&CURRENCY_CODE=" + molstore.outputBundle.getString("currencyCode") + "&AMOUNT=" + molstore.outputBundle.getLong("amount"));
            
            Document claimDoc = XmlApiClient.fetchXml(claimUrl);
            molstore.molstoreDataB = (claimDoc == null) ? null : ApiResponse.parseResponse(claimDoc);
            if (molstore.molstoreDataB == null || !"100".equals(molstore.molstoreDataB.code)) {
                finishWithFailure(orderNo);
                return;
            }
            if (molstore.molstoreDataA != null) {
                // ITEM_QTY comes from returnValue2 of the payout reply.
                molstore.extraParam = molstore.molstoreDataB.returnValue2;
            }
            
            Intent result = new Intent(molstore.getIntent().getAction());
            result.putExtra("RESULT_CODE", "100");
            result.putExtra("ORDER_NO", orderNo);
            result.putExtra("ITEM_QTY", molstore.extraParam);
            result.putExtra("IAP_RESULT", molstore.outputBundle);
            result.putExtra("APP_PARAM", molstore.appParam);
            
            // Success and failure both use RESULT_OK, so the caller must read RESULT_CODE to tell
            // them apart.
            molstore.setResult(Activity.RESULT_OK, result);
            molstore.finish();
        } catch (Exception ex) {
            // The toast is posted to the UI thread. On this path no result is set and the screen
            // is not finished.
            molstore.runOnUiThread(() -> Toast.makeText(molstore, ex.getMessage(), Toast.LENGTH_SHORT).show());
            ex.printStackTrace();
        }
    }

    /**
     * Builds the failure result with the starting intent's action, RESULT_CODE 99 and whatever
     * order number was obtained, with no ITEM_QTY, then finishes the screen.
     */
    private void finishWithFailure(String orderNo) {
        Intent result = new Intent(molstore.getIntent().getAction());
        result.putExtra("RESULT_CODE", "99");
        result.putExtra("ORDER_NO", orderNo);
        result.putExtra("IAP_RESULT", molstore.outputBundle);
        result.putExtra("APP_PARAM", molstore.appParam);
        molstore.setResult(Activity.RESULT_OK, result);
        molstore.finish();
    }
}
