/*
 * Background thread that submits the Happy payment. It saves the phone text, builds a request with
 * the order fields encrypted in P and the login ID and password encrypted in PP, fetches the XML
 * reply and stores the parsed result in payResult. Each run that reaches the try block ends with
 * message 2 and then 51. HappyPayHandler answers 51 by building the result screen from payResult.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.w3c.dom.Document;

final class HappyPayThread extends Thread {
    private TTPActPayHappy happy;

    public HappyPayThread(TTPActPayHappy happy) {
        this.happy = happy;
    }

    @Override
    public final void run() {
        happy.loadingMessage = happy.cTTPView.getStringResource("ttp_msg_loading_pay");
        happy.resultHandler.sendEmptyMessage(1);

        try {
            happy.coreLogic.savePref("RecentlyPhoneNumber", happy.phoneInput.getText().toString());
            String commKey = happy.coreLogic.getCommKey();
            // Here PAY_MTHD and PAY_MTHD_GRP take cashCode and cashValue, where the Gudang thread
            // uses payMethod and payMethodGroup. Both encrypted parts use the single comm key
            // fetched above.
            String apiUrl = "https://api.paygate.example:7443/DigitalItem/ItemPayment/Step3Payment.aspx?A=" + happy.coreLogic.getAppKey()
                    + "&P=" + ParamEncryptor.encrypt(commKey,
                    "CP_SEQ=" + happy.cpSeq + "&ITEM_SEQ=" + happy.itemSeq + "&PAY_PRC=" + happy.price + "&PAY_CRCY=" + happy.currency + "&CTRY_CD=" + happy.countryCode
                            + "&APP_PARAM=" + happy.appParam + "&PAY_MTHD=" + happy.cashCode + "&PAY_MTHD_GRP=" + happy.cashValue + "&USER_PHONNUM=" + happy.phoneNumber)
                    + "&PP=" + ParamEncryptor.encrypt(commKey, "UserID=" + happy.idInput.getText().toString() + "&UserPW=" + happy.passwordInput.getText().toString());
            Document document = XmlApiClient.fetchXml(apiUrl);
            // If an exception is thrown before this line, payResult keeps its earlier value.
            happy.payResult = (document == null) ? null : ApiResponse.parseResponse(document);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            happy.resultHandler.sendEmptyMessage(2);
        }
        // This message is sent outside the try, so an exception still leads to the result screen.
        happy.resultHandler.sendEmptyMessage(51);
        return;
    }
}
