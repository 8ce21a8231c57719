/*
 * Background thread that builds an encrypted payment URL from the fields of a
 * TTPActPayGudangVoucher screen, opens it in another activity and then closes the screen. It sets
 * a loading text in payParamExtraB and sends message 1 to the screen's resultHandler before the
 * try block. Message 2 is sent from the finally block, after either the success path or the error
 * path. On an exception it stores a generic error text in payParamExtra and sends message 93.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;

import com.ralbetor.ttp.core.ParamEncryptor;

final class GudangPaymentUrlThread extends Thread {
    private TTPActPayGudangVoucher voucher;

    public GudangPaymentUrlThread(TTPActPayGudangVoucher voucher) {
        this.voucher = voucher;
    }

    @Override
    public final void run() {
        voucher.payParamExtraB = voucher.cTTPView.getStringResource("ttp_msg_loading_pay");
        voucher.resultHandler.sendEmptyMessage(1);

        try {
            // The phone text is saved as RecentlyPhoneNumber before the URL is built, but
            // USER_PHONNUM in the URL comes from the phoneNumber field, not from this text.
            voucher.coreLogic.savePref("RecentlyPhoneNumber", voucher.phoneInput.getText().toString());
            String commKey = voucher.coreLogic.getCommKey();
            // One comm key is fetched and used for both parts. P encrypts the order fields, joined
            // as name=value pairs with &. PP encrypts only DIRECT_URL_YN=Y.
            String requestUrl = (new StringBuilder("https://api.paygate.example:7443/DigitalItem/ItemPayment/Step3Payment.aspx?A="))
                    .append(voucher.coreLogic.getAppKey()).append("&P=").append(ParamEncryptor.encrypt(commKey, (new StringBuilder("CP_SEQ=")).append(voucher.cpSeq).append("&ITEM_SEQ=").append(voucher.itemSeq).append("&PAY_PRC=").append(voucher.price)
                    .append("&PAY_CRCY=").append(voucher.currency).append("&CTRY_CD=").append(voucher.countryCode).append("&APP_PARAM=").append(voucher.appParam).append("&PAY_MTHD=").append(voucher.payMethod).append("&PAY_MTHD_GRP=")
                    .append(voucher.payMethodGroup).append("&USER_PHONNUM=").append(voucher.phoneNumber).toString()))
                    .append("&PP=").append(ParamEncryptor.encrypt(commKey, (new StringBuilder("DIRECT_URL_YN=")).append("Y").toString()))
                    .toString();
            // The full URL is printed only when the core reports a debuggable build.
            if (voucher.coreLogic.isDebuggable()) System.out.println((new StringBuilder(" URL - ")).append(requestUrl).toString());
            Intent intent = voucher.cTTPView.GetIntent(17);
            intent.putExtra("WebTitle", voucher.getString(voucher.cTTPView.getStringResId("ttp_title_pay_gudang")));
            intent.putExtra("WebUrl", requestUrl);
            voucher.startActivity(intent);
            // The screen is finished right after the web activity is started.
            voucher.finish();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure before startActivity, including one in encryption or a string lookup,
            // ends here, so no page is opened.
            voucher.payParamExtra = voucher.cTTPView.getStringResource("ttp_msg_error_data");
            voucher.resultHandler.sendEmptyMessage(93);
        } finally {
            voucher.resultHandler.sendEmptyMessage(2);
        }
        return;
    }
}
