/*
 * Submits the Cherry payment in the background and saves the phone number as a preference. It
 * encrypts the payment query and a fixed direct-URL flag with the communication key, then opens
 * the resulting URL in the in-app web screen titled ttp_title_pay_cherry. The loading dialog is
 * shown through message 1 and always hidden through message 2.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;

import com.ralbetor.ttp.core.ParamEncryptor;

final class PayCherryPaymentThread extends Thread {
    private TTPActPayCherry activity;

    public PayCherryPaymentThread(TTPActPayCherry owner) {
        this.activity = owner;
    }

    public final void run() {
        // loadingMessage is set before posting 1, because the handler reads it when the dialog is
        // created.
        this.activity.loadingMessage = this.activity.cTTPView.getStringResource("ttp_msg_loading_pay");
        this.activity.messageHandler.sendEmptyMessage(1);
        try {
            this.activity.coreLogic.savePref("RecentlyPhoneNumber", this.activity.phoneInput.getText().toString());
            String encryptKey = this.activity.coreLogic.getCommKey();
            String payParam = "CP_SEQ=" + this.activity.cpSeq + "&ITEM_SEQ=" + this.activity.itemSeq + "&PAY_PRC=" + this.activity.price + "&PAY_CRCY=" + this.activity.currency + "&CTRY_CD=" + this.activity.countryCode + "&APP_PARAM=" + this.activity.appParam + "&PAY_MTHD=" + this.activity.payMethod + "&PAY_MTHD_GRP=" + this.activity.payMethodGroup + "&USER_PHONNUM=" + this.activity.phoneNumber;
            // Unlike the card flow, PP carries no card details, only the encrypted flag
            // DIRECT_URL_YN=Y. Both parts use the same key.
            String url = "https://api.shop-pay.example:7443/DigitalItem/ItemPayment/Step3Payment.aspx?A=" + this.activity.coreLogic.getAppKey() + "&P=" + ParamEncryptor.encrypt(encryptKey, payParam) + "&PP=" + ParamEncryptor.encrypt(encryptKey, "DIRECT_URL_YN=Y");
            if (this.activity.coreLogic.isDebuggable()) {
                System.out.println(" URL - " + url);
            }
            Intent intent = this.activity.cTTPView.GetIntent(17);
            intent.putExtra("WebTitle", this.activity.getString(this.activity.cTTPView.getStringResId("ttp_title_pay_cherry")));
            intent.putExtra("WebUrl", url);
            this.activity.startActivity(intent);
            // Reached only if nothing above threw. Otherwise the exception is printed and the
            // Cherry form stays open.
            this.activity.finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The dialog is hidden whether the launch succeeded or failed.
            this.activity.messageHandler.sendEmptyMessage(2);
        }
    }
}
