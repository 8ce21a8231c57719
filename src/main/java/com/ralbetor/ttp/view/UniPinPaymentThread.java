/*
 * Worker thread for the UniPin screen that builds an encrypted app-payment URL and opens it in the
 * screen from GetIntent(17) with APP_BILLING "Y", then finishes the activity. Unlike
 * PaypalPaymentThread, it fetches nothing itself. Progress is shown via 1 and closed via 2 in
 * finally. An exception is only printed, so no 51 or toast follows.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;

import com.ralbetor.ttp.core.ParamEncryptor;

final class UniPinPaymentThread extends Thread {

    private TTPActPayUniPin activity;

    public UniPinPaymentThread(TTPActPayUniPin activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent or = null;
        String paymentUrl;
        activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_pay");
        activity.handler.sendEmptyMessage(1);
        try {
            activity.coreLogic.savePref("RecentlyPhoneNumber", activity.phoneEdit.getText().toString());

            String password = activity.coreLogic.getCommKey();
            String pp;

            // This block sends cpSeq and appSeq and has no item, price or currency pairs, unlike
            // the item payment threads. The pairs are joined with '&' and encrypted as a whole
            // with the communication key.
            pp = ParamEncryptor.encrypt(password,
                    new StringBuilder()
                            .append("CP_SEQ")
                            .append("=")
                            .append(activity.cpSeq)
                            .append("&")
                            .append("APP_SEQ")
                            .append("=")
                            .append(activity.appSeq)
                            .append("&")
                            .append("CTRY_CD")
                            .append("=")
                            .append(activity.countryCode)
                            .append("&")
                            .append("APP_PARAM")
                            .append("=")
                            .append(activity.appParam)
                            .append("&")
                            .append("PAY_MTHD")
                            .append("=")
                            .append(activity.payMethod)
                            .append("&")
                            .append("PAY_MTHD_GRP")
                            .append("=")
                            .append(activity.payMethodGroup)
                            .append("&")
                            .append("USER_PHONNUM")
                            .append("=")
                            .append(activity.phoneNumber)
                            .toString());
            // DIRECT_URL_YN is "Y" here, against "N" in PaypalPaymentThread, and this URL goes
            // straight to the launched screen.
            pp += ("&PP=" + ParamEncryptor.encrypt(password, (new StringBuilder()).append("DIRECT_URL_YN").append("=").append("Y").toString()));
            paymentUrl = "https://api.paygate.example:7443/DigitalItem/AppPayment/Step3Payment.aspx?A=" + activity.coreLogic.getAppKey() + "&P=" + pp;
            // The whole URL, app key included, is printed only when coreLogic reports a debuggable
            // build.
            if (activity.coreLogic.isDebuggable()) {
                System.out.println(" URL - " + paymentUrl);
            }

            or = activity.cTTPView.GetIntent(17);
            or.putExtra("WebTitle", activity.getString(activity.cTTPView.getStringResId("ttp_title_pay_unipin")));
            or.putExtra("APP_BILLING", "Y");
            or.putExtra("WebUrl", paymentUrl);
            activity.startActivity(or);

            // Reached only if startActivity did not throw. The finally then closes the progress in
            // either case.
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.handler.sendEmptyMessage(2);
        }
    }
}
