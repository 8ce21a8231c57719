/*
 * Handles the end of an in-app consume, and only when the result's b() is true. It clears the
 * saved InAppGooglePayload, stamps the current time, and packs the purchase values into a receipt
 * JSON and a CoreUtil.sha256Hex digest. All of these go to an OrderCheckTask on a new thread; a
 * false b() does nothing.
 */
package com.ralbetor.ttp.view;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Purchase;
import com.ralbetor.ttp.core.CoreUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

final class ConsumeResultListener implements IabHelper.OnConsumeFinishedListener {

    /**
     * This is package-private so OrderCheckTask can reach the activity as owner.activity.
     */
    TTPActDigitalMain activity;

    ConsumeResultListener(TTPActDigitalMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsumeFinished(Purchase purchase, IabResult iabResult) {
        if (iabResult.b()) {
            activity.coreLogic.savePref("InAppGooglePayload", "");

            long nowMillis = System.currentTimeMillis();
            // "HH" is the 24-hour clock, so 01:00 and 13:00 stay apart.
            String nowStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(nowMillis));

            JSONObject googleReceiptData = new JSONObject();
            // A failed put is only printed, and the partly filled object is still passed on.
            try {
                googleReceiptData.put("PACKAGE_NAME", purchase.c());
                googleReceiptData.put("PRODUCT_ID", purchase.d());
                googleReceiptData.put("TOKEN", purchase.g());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The values are joined with no separator in this order: cpSeq, c(), d(), g(),
            // googleExtraField, b(). For example, cpSeq "7" and c() "x" start the input as "7x".
            final String googleHashData = CoreUtil.sha256Hex(
                    activity.cpSeq + purchase.c() + purchase.d() + purchase.g() + activity.googleExtraField + purchase.b());

            Thread thread = new Thread(new OrderCheckTask(this, purchase, nowStr, googleReceiptData, googleHashData));
            thread.start();
        }
    }
}
