/*
 * Fetches the payment info for paramValue on its own thread and stores it in the static
 * TTPActDigitalMain.paymentData. It then checks in and saves guide service info, and tells the UI
 * handler whether the pay methods can follow. Messages 1 and 2 bracket the work, and exitRequested
 * is checked between steps. Code "100" posts 125; anything else, including an exception, posts 90
 * with the no-item message.
 */
package com.ralbetor.ttp.view;

import android.os.Looper;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;

import org.w3c.dom.Document;

final class PayInfoLoadThread extends Thread {

    private TTPActDigitalMain activity;

    public PayInfoLoadThread(TTPActDigitalMain activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Looper.prepare();

        // This return comes before the try, so message 2 is not posted; the later returns inside
        // the try still post it through finally.
        if (activity.exitRequested) {
            return;
        }

        activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_pay_info");
        activity.uiHandler.sendEmptyMessage(1);

        try {
            if (activity.exitRequested) {
                return;
            }

            // "90" prefixes item payments, "92" app payments
            if (activity.paramValue.substring(0, 2).equals("90")) {
                String authKey_step2 = activity.coreLogic.getCommKey();
                String userId_step2 = activity.coreLogic.getAppKey();
                String encodedItemId = activity.paramValue;

                Document doc_step2 = XmlApiClient.fetchXml(
                        "https://api.payment-gateway.example:7443/DigitalItem/ItemPayment/Step2GetItem.aspx" +
                                "?A=" + userId_step2 +
                                "&I=" + encodedItemId);
                TTPActDigitalMain.paymentData = (doc_step2 != null) ? ApiResponse.parsePaymentInfo(doc_step2) : null;
            } else if (activity.paramValue.substring(0, 2).equals("92")) {
                String authKey_step2 = activity.coreLogic.getCommKey();
                String userId_step2 = activity.coreLogic.getAppKey();
                String encodedItemId = activity.paramValue;

                Document doc_step2 = XmlApiClient.fetchXml(
                        "https://api.payment-gateway.example:7443/DigitalItem/AppPayment/Step2GetApp.aspx" +
                                "?A=" + userId_step2 +
                                "&I=" + encodedItemId);
                TTPActDigitalMain.paymentData = (doc_step2 != null) ? ApiResponse.parsePaymentInfo(doc_step2) : null;
            }

            if (activity.exitRequested) {
                return;
            }

            if (activity.coreLogic.hasAppKey()) {
                activity.coreLogic.checkIn();
            }

            if (activity.exitRequested) {
                return;
            }

            // equalsIgnoreCase makes "KR" pick cpInfo too. A null paymentData throws here and
            // lands in the catch.
            if (activity.countryCode.equalsIgnoreCase("kr")) {
                activity.coreLogic.saveItemGuideService(TTPActDigitalMain.paymentData.cpInfo);
            } else {
                activity.coreLogic.saveItemGuideService(TTPActDigitalMain.paymentData.cpInfoGlobal);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            // A failed session refresh or pay info step must not continue to the pay methods.
            TTPActDigitalMain.paymentData = null;
        } finally {
            activity.uiHandler.sendEmptyMessage(2);
        }

        if ((TTPActDigitalMain.paymentData != null) && (TTPActDigitalMain.paymentData.code != null) && (TTPActDigitalMain.paymentData.code.equals("100"))) {
            activity.uiHandler.sendEmptyMessage(125);
        } else {
            activity.statusMessage = activity.cTTPView.getStringResource("ttp_msg_error_no_item");
            activity.uiHandler.sendEmptyMessage(90);
        }

        // Calling quitSafely before loop lets loop handle the messages already due and then
        // return, so the thread ends.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
