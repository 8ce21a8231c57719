package com.ralbetor.ttp.view;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.w3c.dom.Document;

import java.net.URLEncoder;

/**
 * Background thread that executes phone payment via the payment API.
 *
 * <p>The thread:
 * <ol>
 *   <li>Sends loading message to handler</li>
 *   <li>Calls the payment API with auth key, pay source, encrypted phone number,
 *       CP name, Jumin2 setting and CP code</li>
 *   <li>Parses the result using ApiResponse.parseResponse(); a missing response
 *       leaves {@code payResult} null</li>
 *   <li>Sends message 2 (dismiss progress) and then message 51 (result routing)</li>
 * </ol>
 *
 * @see TTPActPayPhone
 * @see ApiResponse
 */
final class PayPhonePaymentThread extends Thread {
    private TTPActPayPhone aTTPActPayPhone;

    public PayPhonePaymentThread(TTPActPayPhone target) {
        this.aTTPActPayPhone = target;
    }

    @Override
    public final void run() {
        // Set before message 1 so the handler has this text when it reacts to that message.
        aTTPActPayPhone.loadingMessage = aTTPActPayPhone.cTTPView.getStringResource("ttp_msg_loading_pay");
        aTTPActPayPhone.handler.sendEmptyMessage(1);

        try {
            String tUserId = aTTPActPayPhone.coreLogic.getAppKey();
            String tAuthKey = aTTPActPayPhone.coreLogic.getCommKey();
            String tPayFrom = aTTPActPayPhone.payFrom;
            String tPhoneNumber = aTTPActPayPhone.coreLogic.getRecentPhoneNumber();

            String tPayCpName = aTTPActPayPhone.coreLogic.readPref("PayCPName");
            String tJumin2 = aTTPActPayPhone.coreLogic.readPref("Jumin2");
            String tCpSeq = aTTPActPayPhone.coreLogic.readPref("PayCPSeq");

            StringBuilder urlBuf = new StringBuilder();
            urlBuf.append("https://api.paygate.example:7443/Payment/Do.aspx?");
            urlBuf.append("A=").append(tAuthKey).append("&");
            urlBuf.append("F=").append(tPayFrom).append("&");
            // Only the phone number is encrypted, keyed by the user id. The other parameters are
            // appended as plain values; the CP name is URL-encoded.
            urlBuf.append("P=").append(ParamEncryptor.encrypt(tUserId, tPhoneNumber)).append("&");
            urlBuf.append("AP=").append(URLEncoder.encode(tPayCpName, "UTF-8")).append("&");
            urlBuf.append("J=").append(tJumin2).append("&");
            urlBuf.append("CC=").append(tCpSeq);

            // Blocks this worker thread on the network call, which is why the request runs off the
            // UI thread.
            Document tmpDoc = XmlApiClient.fetchXml(urlBuf.toString());

            // Parse the Payment endpoint response
            aTTPActPayPhone.payResult = (tmpDoc == null) ? null : ApiResponse.parseResponse(tmpDoc);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Sent in finally so the progress indicator is dismissed even when the request throws.
            aTTPActPayPhone.handler.sendEmptyMessage(2);
        }

        // Sent on every path, including after an exception. In that case payResult keeps whatever
        // value it held before this run.
        aTTPActPayPhone.handler.sendEmptyMessage(51);
    }
}
