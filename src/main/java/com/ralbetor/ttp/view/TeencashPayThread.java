package com.ralbetor.ttp.view;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.w3c.dom.Document;

/**
 * Executes the payment request on a background thread.
 * Stores the result in {@code payResult}, then sends message 51 so the
 * handler shows the payment result page.
 *
 * @see TeencashHandler
 */
final class TeencashPayThread extends Thread {

    /** Reference to the parent TTPActPayTeencash activity. */
    private TTPActPayTeencash activity;  // Activity reference

    /**
     * Creates a new TeencashPayThread.
     *
     * @param activity the TTPActPayTeencash activity
     */
    public TeencashPayThread(TTPActPayTeencash activity) {
        this.activity = activity;
    }

    /**
     * Unlike the other threads, this one sends message 51 on every path and leaves the outcome to
     * the handler.
     */
    @Override
    public final void run() {
        // Only used for the fetch result.
        Document doc;
	
        // Set a loading message for payment processing
        activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_pay");
	
        // Show the progress dialog
        activity.handler.sendEmptyMessage(1);
	
        // The phone number is saved before the request, so it is kept even if the payment fails.
        try {
            // Save the phone number for future use
            activity.coreLogic.savePref("RecentlyPhoneNumber", activity.phoneEdit.getText().toString());
		
            // Get the encryption key
            String encKey = activity.coreLogic.getCommKey();
            // Get the API key
            String apiKey = activity.coreLogic.getAppKey();
		
            // Build the API URL for the digital item payment
            String apiUrl = "https://api.payment.example:7443/DigitalItem/ItemPayment/Step3Payment.aspx?A=" + apiKey + "&P="
                    + ParamEncryptor.encrypt(encKey, "CP_SEQ=" + activity.cpSeq + "&ITEM_SEQ=" + activity.itemSeq + "&PAY_PRC=" + activity.price + "&PAY_CRCY=" + activity.currency + "&CTRY_CD=" + activity.countryCode + "&APP_PARAM=" + activity.appParam + "&PAY_MTHD=" + activity.selectedCode + "&PAY_MTHD_GRP=" + activity.selectedName + "&USER_PHONNUM=" + activity.phoneNumber)
                    + "&PP="
                    + ParamEncryptor.encrypt(encKey, "UserID=" + activity.loginId + "&UserPW=" + activity.password + "&CardNo=" + activity.giftNo);

            // Fetch the XML response from the API
            doc = XmlApiClient.fetchXml(apiUrl);

            // Parse the XML response into an ApiResponse object
            if (doc != null) {
                // When the call does not complete, the handler treats a null payResult as code
                // "99".
                activity.payResult = ApiResponse.parseResponse(doc);
            } else {
                // payResult is cleared here, but on an exception it keeps any earlier value.
                activity.payResult = null;
            }
        } catch (Exception ex) {
            // The exception is not reported separately. Message 51 below still runs.
            ex.printStackTrace();
        } finally {
            // Always dismiss the progress dialog
            activity.handler.sendEmptyMessage(2);
        }
	
        // Navigate to the payment result page with the API response
        activity.handler.sendEmptyMessage(51);
		
    }
}
