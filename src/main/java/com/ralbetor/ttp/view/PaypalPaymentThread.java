/*
 * Worker thread for the PayPal screen. It sends an encrypted payment request, parses the XML reply
 * into activity.payResult and, when the code is "100", opens the returned URL in the screen from
 * GetIntent(17) and finishes. Every other outcome ends in message 51, which PaypalHandler turns
 * into the result screen using payResult; this includes another code, a null document and an
 * exception. Messages 1 and 2 bracket the work. Because 2 is sent from finally, it is queued after
 * 51 whenever 51 is sent.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.w3c.dom.Document;

final class PaypalPaymentThread extends Thread {

    private TTPActPayPaypal activity;

    public PaypalPaymentThread(TTPActPayPaypal activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent or = null;
        String paymentUrl;
        activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_pay");
        activity.handler.sendEmptyMessage(1);
        try {
            // The number is stored before any network work, so it is kept even when the payment
            // fails.
            activity.coreLogic.savePref("RecentlyPhoneNumber", activity.phoneNumber.getText().toString());

            String password = this.activity.coreLogic.getCommKey();
            String pp;

            // The main block is key=value pairs joined by '&' and encrypted as a whole with the
            // communication key. PP is a second block encrypted with the same key.
            pp = ParamEncryptor.encrypt(password,
                    new StringBuilder()
                            .append("CP_SEQ")
                            .append("=")
                            .append(this.activity.strCPSeq)
                            .append("&")
                            .append("ITEM_SEQ")
                            .append("=")
                            .append(this.activity.strItemSeq)
                            .append("&")
                            .append("PAY_PRC")
                            .append("=")
                            .append(this.activity.price)
                            .append("&")
                            .append("PAY_CRCY")
                            .append("=")
                            .append(this.activity.currency)
                            .append("&")
                            .append("CTRY_CD")
                            .append("=")
                            .append(this.activity.countryCode)
                            .append("&")
                            .append("APP_PARAM")
                            .append("=")
                            .append(this.activity.appParam)
                            .append("&")
                            .append("PAY_MTHD")
                            .append("=")
                            .append(this.activity.payMethod)
                            .append("&")
                            .append("PAY_MTHD_GRP")
                            .append("=")
                            .append(this.activity.payMethodGroup)
                            .append("&")
                            .append("USER_PHONNUM")
                            .append("=")
                            .append(this.activity.tel)
                            .toString());
            // The PP block carries DIRECT_URL_YN=N, while UniPinPaymentThread sends Y. This thread
            // fetches the URL itself instead of handing it to a screen.
            pp += ("&PP=" + ParamEncryptor.encrypt(password, (new StringBuilder()).append("DIRECT_URL_YN").append("=").append("N").toString()));
            paymentUrl = "https://api.paygate.example:7443/DigitalItem/ItemPayment/Step3Payment.aspx?A=" + this.activity.coreLogic.getAppKey() + "&P=" + pp;
            // The fetch runs on this worker thread. A null document leaves payResult null, which
            // case 51 reports as code 99.
            Document document = XmlApiClient.fetchXml(paymentUrl);
            activity.payResult = document == null ? null : ApiResponse.parseResponse(document);

            // If the parsed response has a null code, equals throws. The catch then clears
            // payResult and sends 51.
            if (this.activity.payResult != null && this.activity.payResult.code.equals("100")) {
                // the server answers with the PayPal page to open
                paymentUrl = this.activity.payResult.returnValue2;
                if (this.activity.coreLogic.isDebuggable()) {
                    System.out.println(" URL - " + paymentUrl);
                }

                or = this.activity.cTTPView.GetIntent(17);
                or.putExtra(
                        "WebTitle",
                        this.activity.getString(this.activity.cTTPView.getStringResId("ttp_title_pay_paypal")));
                or.putExtra("WebUrl", paymentUrl);
                this.activity.startActivity(or);
                // On this path no 51 is sent, so no result screen is opened from this thread.
                this.activity.finish();
            } else {
                // An exception before this point opens the same failure result from the catch.
                this.activity.handler.sendEmptyMessage(51);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The result is cleared, so an accepted request whose page could not be opened is not
            // shown as paid.
            this.activity.payResult = null;
            this.activity.handler.sendEmptyMessage(51);
        } finally {
            this.activity.handler.sendEmptyMessage(2);
        }
    }
}
