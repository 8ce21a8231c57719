package com.ralbetor.ttp.view;

import android.content.res.Resources;
import android.os.Looper;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.w3c.dom.Document;

/**
 * Background thread that requests an electronic receipt via the API.
 * Sends receipt parameters (email, country code, consent) to the server.
 */
final class ReceiptThread extends Thread {
    private TTPActPaymentResult result;

    public ReceiptThread(TTPActPaymentResult target) {
        this.result = target;
    }

    @Override
    public final void run() {
        Looper.prepare();
        result.loadingMessage = result.cTTPView.getStringResource("ttp_msg_loading_pay");
        result.handler.sendEmptyMessage(1);

        try {
            String tUserId = result.coreLogic.getAppKey();
            String tAuthKey = result.coreLogic.getCommKey();

            // The whole query string is encrypted as one P value, keyed by the comm key.
            String tParam = "AppCP=" + result.cTTPView.GetApp() + "&email=" + result.receiptEmail + "&agree=1&orderNum=" + result.orderNo + "&ctryCd=" + result.countryCode + "&consent=" + result.receiptTermAgreed;
            String tmpParam = ParamEncryptor.encrypt(tAuthKey, tParam);

            StringBuilder urlBuf = new StringBuilder();
            urlBuf.append("https://api.paygate.example:7443/Comm/Receipt.aspx?");
            urlBuf.append("A=").append(tUserId).append("&");
            urlBuf.append("P=").append(tmpParam);

            Document tmpDoc = XmlApiClient.fetchXml(urlBuf.toString());
            if (tmpDoc != null) {
                // The parsed response is not stored or checked.
                ApiResponse.parseResponse(tmpDoc);
            }

            // 결과에 처리
            result.handler.sendEmptyMessage(127);
            // The return still runs finally, so message 2 follows message 127.
            return;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {
            result.handler.sendEmptyMessage(2);
        }

        // Reached only when a resource was not found
        Looper.loop();
    }
}
