package com.ralbetor.ttp.view;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.w3c.dom.Document;

import java.net.URLEncoder;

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

        ApiResponse tmpResult = null;
        try {
            String tUserId = result.coreLogic.getAppKey();
            String tAuthKey = result.coreLogic.getCommKey();

            // The whole query string is encrypted as one P value, keyed by the comm key.
            String tParam = "AppCP=" + result.cTTPView.GetApp() + "&email=" + URLEncoder.encode(result.receiptEmail, "UTF-8") + "&agree=1&orderNum=" + result.orderNo + "&ctryCd=" + result.countryCode + "&consent=" + result.receiptTermAgreed;
            String tmpParam = ParamEncryptor.encrypt(tAuthKey, tParam);

            StringBuilder urlBuf = new StringBuilder();
            urlBuf.append("https://api.paygate.example:7443/Comm/Receipt.aspx?");
            urlBuf.append("A=").append(tUserId).append("&");
            urlBuf.append("P=").append(tmpParam);

            Document tmpDoc = XmlApiClient.fetchXml(urlBuf.toString());
            if (tmpDoc != null) {
                tmpResult = ApiResponse.parseResponse(tmpDoc);
            }

            if (tmpResult != null && tmpResult.code.equals("100")) {
                // 결과에 처리
                result.handler.sendEmptyMessage(127);
                // The return still runs finally, so message 2 follows message 127.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            result.handler.sendEmptyMessage(2);
        }

        // A failed request is told, and the result still goes back to the game
        if (tmpResult != null && tmpResult.message != null && !tmpResult.message.equals("")) {
            Toast.makeText(result.getApplicationContext(), tmpResult.message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(result.getApplicationContext(), result.cTTPView.getStringResource("ttp_msg_error_data"), Toast.LENGTH_SHORT).show();
        }
        result.handler.sendEmptyMessage(127);

        // Toasts shown from this thread need its looper until they hide; then the thread ends.
        new Handler().postDelayed(Looper.myLooper()::quitSafely, 8000);
        Looper.loop();
    }
}
