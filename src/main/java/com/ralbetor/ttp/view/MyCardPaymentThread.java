/*
 * Builds the encrypted MyCard payment URL for TTPActPayMyCard and opens it in the web screen of
 * GetIntent(17) rather than calling the API itself, then finishes the activity. The progress
 * dialog is opened with code 1 at the start and closed with code 2 in the finally block. The P
 * part carries the order fields and the PP part only DIRECT_URL_YN=Y, both encrypted with the comm
 * key.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;

import com.ralbetor.ttp.core.ParamEncryptor;

final class MyCardPaymentThread
        extends Thread {

    private TTPActPayMyCard activity;

    public MyCardPaymentThread(TTPActPayMyCard myCard) {
        activity = myCard;
    }

    @Override
    public final void run() {

        activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_pay");
        activity.handler.sendEmptyMessage(1);

        try {
            // Saves the phoneInput text as typed, while the payload sends activity.phoneNumber.
            activity.coreLogic.savePref("RecentlyPhoneNumber", activity.phoneInput.getText().toString());

            String key = activity.coreLogic.getCommKey();
            String param = "A=" + activity.coreLogic.getAppKey();
            String enc = "CP_SEQ=" + activity.cpSeq
                    + "&ITEM_SEQ=" + activity.itemSeq
                    + "&PAY_PRC=" + activity.price
                    + "&PAY_CRCY=" + activity.currency
                    + "&CTRY_CD=" + activity.countryCode
                    + "&APP_PARAM=" + activity.appParam
                    + "&PAY_MTHD=" + activity.payMethod
                    + "&PAY_MTHD_GRP=" + activity.payMethodGroup
                    + "&USER_PHONNUM=" + activity.phoneNumber;
            param += "&P=" + ParamEncryptor.encrypt(key, enc);
            param += "&PP=" + ParamEncryptor.encrypt(key, "DIRECT_URL_YN=Y");
            String url = "https://api.paysite.example:7443/DigitalItem/ItemPayment/Step3Payment.aspx" + "?" + param;
            // The full URL is printed only in debuggable builds.
            if (activity.coreLogic.isDebuggable()) {
                System.out.println(" URL - " + url);
            }

            Intent intent = activity.cTTPView.GetIntent(17);
            intent.putExtra("WebTitle", activity.getString(activity.cTTPView.getStringResId("ttp_title_pay_mycard")));
            intent.putExtra("WebUrl", url);
            activity.startActivity(intent);

            activity.finish();
        } catch (Exception e) {
            // On failure the trace is printed and no message is shown; the activity stays open
            // with the dialog dismissed.
            e.printStackTrace();
        } finally {
            activity.handler.sendEmptyMessage(2);
        }
    }
}
