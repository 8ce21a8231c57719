/*
 * Worker thread that builds an encrypted payment URL for the Payletter phone screen, opens it in
 * the screen returned by GetIntent(17), then finishes the activity. It reaches the UI only through
 * activity.handler. It sets loadingMessage and then sends 1 before the work, and sends 2 from
 * finally, so the progress opened by 1 closes on success and on failure. An exception is only
 * printed, and no error toast or result screen follows.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;

import com.ralbetor.ttp.core.ParamEncryptor;

final class PayletterPhonePaymentThread extends Thread {

    private TTPActPayPayletterPhone activity;

    public PayletterPhonePaymentThread(TTPActPayPayletterPhone activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent or = null;
        String paymentUrl;
        activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_pay");
        activity.handler.sendEmptyMessage(1);
        try {
            // The number is saved before the request is built, so it stays stored even if
            // encryption or the launch fails afterwards.
            activity.coreLogic.savePref("RecentlyPhoneNumber", activity.phoneNumber.getText().toString());

            String password = activity.coreLogic.getCommKey();
            String pp;

            // The fields are written as key=value pairs joined by '&' and encrypted as one string
            // with the communication key. The values are appended as they are.
            pp = ParamEncryptor.encrypt(password,
                    new StringBuilder()
                            .append("CP_SEQ")
                            .append("=")
                            .append(activity.strCPSeq)
                            .append("&")
                            .append("ITEM_SEQ")
                            .append("=")
                            .append(activity.strItemSeq)
                            .append("&")
                            .append("PAY_PRC")
                            .append("=")
                            .append(activity.price)
                            .append("&")
                            .append("PAY_CRCY")
                            .append("=")
                            .append(activity.currency)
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
                            .append(activity.strItemTitle)
                            .append("&")
                            .append("PAY_MTHD_GRP")
                            .append("=")
                            .append(activity.strItemDescription)
                            .append("&")
                            .append("USER_PHONNUM")
                            .append("=")
                            .append(activity.tel)
                            .toString());
            // PP is appended with an empty value here, whereas PaypalPaymentThread encrypts a
            // DIRECT_URL_YN pair into it.
            pp += "&PP=";
            // A carries the app key in plain form and P the encrypted block. The URL is not
            // fetched here but handed to the launched screen as WebUrl.
            paymentUrl = "https://api.paygate.example:7443/DigitalItem/ItemPayment/Step3Payment.aspx?A=" + activity.coreLogic.getAppKey() + "&P=" + pp;
            if (activity.coreLogic.isDebuggable()) {
                System.out.println(" URL - " + paymentUrl);
            }

            or = activity.cTTPView.GetIntent(17);
            or.putExtra(
                    "WebTitle",
                    activity.getString(activity.cTTPView.getStringResId("ttp_title_pay_payletter_phone")));
            or.putExtra("WebUrl", paymentUrl);
            activity.startActivity(or);

            // Reached only if the launch did not throw. After an exception the activity stays
            // open, with its progress closed by the finally.
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.handler.sendEmptyMessage(2);
        }
    }
}
