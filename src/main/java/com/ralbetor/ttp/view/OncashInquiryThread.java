/*
 * Queries the Oncash balance off the UI thread with the ID, password and coupon number held by the
 * activity, sent encrypted as the P part. On code 100 it stores returnValue1, without any decimal
 * part, in amountText and returnValue2 in balanceText, then sends 60. Otherwise it sets
 * errorMessage and sends 93. Codes 1 and 2 open and close the progress dialog around the request.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.w3c.dom.Document;

final class OncashInquiryThread
        extends Thread {

    private TTPActPayOncash activity;
    public OncashInquiryThread(TTPActPayOncash oncash) {
        activity = oncash;
    }

    @Override
    public final void run() {
        ApiResponse apiResponse = null;

        activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_inquiry");
        activity.handler.sendEmptyMessage(1);

        try {
            String key = activity.coreLogic.getCommKey();
            String param1 = "A=" + activity.coreLogic.getAppKey();
            String param = "CPSeq=" + activity.strCPSeq + "&UserID=" + activity.id + "&UserPW="
                    + activity.pw + "&CouponNo=" + activity.giftNo;
            String enc = ParamEncryptor.encrypt(key, param);
            String prama = param1 + "&P=" + enc;
            String url = "https://api.paysite.example:7443/Payment/OncashInquiry.aspx" + "?" + prama;

            Document doc = XmlApiClient.fetchXml(url);
            if (doc != null) {
                apiResponse = ApiResponse.parseResponse(doc);
            }
            // A response with a null code throws inside the try and ends in the error path.
            if (apiResponse != null && apiResponse.code.equals("100")) {
                activity.amountText = apiResponse.returnValue1;
                // drop the decimal part of the amount
                if (activity.amountText.indexOf('.') >= 0) {
                    activity.amountText = apiResponse.returnValue1.substring(0,
                            apiResponse.returnValue1.indexOf('.'));
                }
                activity.balanceText = apiResponse.returnValue2;
                activity.handler.sendEmptyMessage(60);
                // The finally block still runs after this return, so code 2 follows 60.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.handler.sendEmptyMessage(2);
        }
        // An exception, a null response or an empty message all fall back to the generic error
        // text.
        if (apiResponse != null && apiResponse.message != null
                && !apiResponse.message.equals("")) {
            activity.errorMessage = apiResponse.message;
        } else {
            activity.errorMessage = activity.cTTPView.getStringResource("ttp_msg_error_data");
        }
        activity.handler.sendEmptyMessage(93);
    }
}
