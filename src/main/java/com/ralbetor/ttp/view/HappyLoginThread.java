/*
 * Background thread that checks a login against the payment server for TTPActPayHappy. The CP
 * sequence, ID, password and price are sent encrypted in a single P parameter, and the XML reply
 * is parsed into an ApiResponse. Results go out as resultHandler codes. HappyPayHandler treats 1
 * as showing a progress dialog with loadingMessage, 58 as showing the balance, 93 as a toast of
 * errorMessage, and 2 as closing the dialog.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.w3c.dom.Document;

final class HappyLoginThread extends Thread {
    private TTPActPayHappy happy;

    public HappyLoginThread(TTPActPayHappy happy) {
        this.happy = happy;
    }

    @Override
    public final void run() {
        ApiResponse apiResponse = null;
        happy.loadingMessage = happy.cTTPView.getStringResource("ttp_msg_loading_login");
        happy.resultHandler.sendEmptyMessage(1);

        try {
            String commKey = happy.coreLogic.getCommKey();
            // The ID and password are read from the input fields on this worker thread, at the
            // moment the request is built.
            String requestUrl = (new StringBuilder("https://api.paygate.example:7443/Payment/HappyLogin.aspx?A="))
                    .append(happy.coreLogic.getAppKey()).append("&P=").append(ParamEncryptor.encrypt(commKey, (new StringBuilder("CPSeq="))
                    .append(happy.cpSeq).append("&UserID=").append(happy.idInput.getText().toString()).append("&UserPW=").append(happy.passwordInput.getText().toString())
                    .append("&Price=").append(happy.price).toString())).toString();
            Document document = XmlApiClient.fetchXml(requestUrl);
            // A null document leaves apiResponse null, which takes the generic-error path below.
            if (document != null) apiResponse = ApiResponse.parseResponse(document);
            // On code "100", returnValue1 is stored in savedPhone. HappyPayHandler formats it with
            // CoreUtil.formatWon into the cash label on message 58.
            if (apiResponse != null && apiResponse.code.equals("100")) {
                happy.savedPhone = apiResponse.returnValue1;
                happy.resultHandler.sendEmptyMessage(58);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            happy.resultHandler.sendEmptyMessage(2);
        }
        // Failure or exception: show the server message or a generic error
        if (apiResponse == null || apiResponse.message == null || apiResponse.message.equals("")) happy.errorMessage = happy.cTTPView.getStringResource("ttp_msg_error_data");
        else happy.errorMessage = apiResponse.message;
        // Message 2 from the finally block is sent before message 93, so the error toast comes
        // after the dialog message.
        happy.resultHandler.sendEmptyMessage(93);
    }
}
