/*
 * Handler that receives purchase events for TTPActPayIAPTstore and moves a purchase through
 * receipt verification to order registration. Codes 100 and 200 carry a String, and each shows it
 * in a toast and finishes the screen with RESULT_CODE 99. Code 101 carries a purchase Response:
 * its first product and receipt are copied into the screen and a ReceiptVerifyTask is started.
 * Code 102 carries a VerifyReceipt, which is packed into JSON and passed with the result intent to
 * an OrderAddRunnable on a new thread. Other codes do nothing.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.skplanet.pdu.Response;
import com.skplanet.pdu.VerifyReceipt;

import org.json.JSONException;
import org.json.JSONObject;

final class TstoreResultHandler extends Handler {
    TTPActPayIAPTstore tstore;

    TstoreResultHandler(TTPActPayIAPTstore tstore) {
        this.tstore = tstore;
    }

    @Override
    public void handleMessage(Message message) {
        // The intent reuses the action of the intent that started the screen. It is built for
        // every message but used only by codes 100, 200 and 102.
        Intent intent = new Intent(tstore.getIntent().getAction());
        
        if (message.what == 100) {
            Toast.makeText(tstore, "100 " + (String) message.obj, Toast.LENGTH_SHORT).show();
            // Failure results still use RESULT_OK, and RESULT_CODE 99 marks the failure.
            intent.putExtra("RESULT_CODE", "99");
            intent.putExtra("IAP_RESULT", (String) message.obj);
            intent.putExtra("APP_PARAM", tstore.appParam);
            tstore.setResult(Activity.RESULT_OK, intent);
            tstore.finish();
        } else if (message.what == 200) {
            Toast.makeText(tstore, "200 " + (String) message.obj, Toast.LENGTH_SHORT).show();
            intent.putExtra("RESULT_CODE", "99");
            intent.putExtra("IAP_RESULT", (String) message.obj);
            intent.putExtra("APP_PARAM", tstore.appParam);
            tstore.setResult(Activity.RESULT_OK, intent);
            tstore.finish();
        } else if (message.what == 101) {
            Response buyResponse = (Response) message.obj;
            JSONObject jsonObj = new JSONObject();
            
            try {
                // Only the first product in the result is read, for its price and name.
                Response.Product product = (Response.Product) (buyResponse.result.product.get(0));
                tstore.price = product.price;
                tstore.productName = product.name;
                // jsonObj holds just the appid, txid and signed receipt for verification, while
                // payJson on the screen keeps the fuller purchase record.
                jsonObj.put("appid", tstore.tstoreAppId);
                jsonObj.put("txid", buyResponse.result.txid);
                jsonObj.put("signdata", buyResponse.result.receipt);
                tstore.txid = buyResponse.result.txid;
                tstore.receipt = buyResponse.result.receipt;
                
                tstore.payJson = new JSONObject();
                tstore.payJson.put("identifier", buyResponse.identifier);
                tstore.payJson.put("method", buyResponse.method);
                tstore.payJson.put("result", buyResponse.result);
                tstore.payJson.put("txid", buyResponse.result.txid);
                tstore.payJson.put("signdata", buyResponse.result.receipt);
                
                ReceiptVerifyTask verifyTask = new ReceiptVerifyTask(tstore);
                // execute receives the verification JSON as a one-element String array.
                verifyTask.execute(new String[] { jsonObj.toString() });
            } catch (JSONException ex) {
                ex.printStackTrace();
                // On a JSON error only the toast is shown, and the screen stays open with no
                // result set.
                Toast.makeText(tstore, "101 Failed while composing json data for verification receipt.", Toast.LENGTH_SHORT).show();
            }
        } else if (message.what == 102) {
            VerifyReceipt verifyReceipt = (VerifyReceipt) message.obj;
            JSONObject jsonObj = new JSONObject();
            
            try {
                jsonObj.put("status", verifyReceipt.status);
                jsonObj.put("detail", verifyReceipt.detail);
                jsonObj.put("message", verifyReceipt.message);
                jsonObj.put("count", verifyReceipt.count);
                jsonObj.put("product", verifyReceipt.product);
                // The order registration runs on a new thread, not the handler's thread. It gets
                // this handler, the verification JSON and object, and the intent built above.
                Thread orderThread = new Thread(new OrderAddRunnable(this, jsonObj, verifyReceipt, intent));
                orderThread.start();
            } catch (JSONException ex) {
                ex.printStackTrace();
                // On a JSON error its message is shown and no order thread is started.
                Toast.makeText(tstore, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
