/*
 * Runs off the UI thread and reports back only through activity.handler. It sends 1 before the
 * request and 2 once it ends, then 51 so the handler shows the outcome. The order fields and the
 * card credentials are encrypted separately with the same comm key and sent as the P and PP parts
 * of one request URL. The XML reply is parsed into payResult.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.w3c.dom.Document;

/**
 * Sends the in-game MyCard payment, including card ID and password, and stores the parsed response
 * in payResult.
 */
final class MyCardInGamePayThread
        extends Thread {

    private TTPActPayMyCardInGame activity;


    public MyCardInGamePayThread(TTPActPayMyCardInGame myCardInGame) {
        activity = myCardInGame;
    }

    @Override
    public final void run() {

        // Set before code 1 because the handler reads payNameCache as the spinner text.
        activity.payNameCache = activity.cTTPView.getStringResource("ttp_msg_loading_pay");
        activity.handler.sendEmptyMessage(1);

        try {
            // Saves the phone field as typed, while the payload sends activity.tel.
            activity.coreLogic.savePref("RecentlyPhoneNumber", activity.phoneNumber.getText().toString());
            String key = activity.coreLogic.getCommKey();
            String authParam = "A=" + activity.coreLogic.getAppKey();
            String paramOrig = "CP_SEQ=" + activity.cpSeq + "&APP_SEQ=" + activity.appSeq + "&CTRY_CD="
                    + activity.countryCode + "&APP_PARAM=" + activity.appParam + "&PAY_MTHD="
                    + activity.payMethod + "&PAY_MTHD_GRP=" + activity.payMethodGroup
                    + "&USER_PHONNUM=" + activity.tel;
            // Only the P and PP parts are encrypted; the A parameter stays plain.
            String enc = ParamEncryptor.encrypt(key, paramOrig);
            enc = authParam + "&P=" + enc;
            String cardId = activity.idNumber.getText().toString();
            String cardPw = activity.idPassword.getText().toString();

            authParam = "CardID=" + cardId + "&CardPW=" + cardPw;

            authParam = ParamEncryptor.encrypt(key, authParam);
            authParam = "&PP=" + authParam;
            enc += authParam;
            String url = "https://api.paysite.example:7443/DigitalItem/AppPayment/Step3Payment.aspx" + "?" + enc;

            Document doc = XmlApiClient.fetchXml(url);
            // Null XML leaves payResult null, which the handler reports as failure code 99.
            activity.payResult = doc == null ? null : ApiResponse.parseResponse(doc);
        } catch (Exception e) {
            // A caught exception leaves payResult with whatever value it already held, which is
            // null unless an earlier run set it.
            e.printStackTrace();
        } finally {
            activity.handler.sendEmptyMessage(2);
        }
        // Sent after the dismiss code on both the normal and the caught-exception path, so the
        // result screen opens even after a failure.
        activity.handler.sendEmptyMessage(51);
    }
}
