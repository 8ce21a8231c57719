package com.ralbetor.ttp.view;

import android.content.Intent;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.ParamEncryptor;

import org.w3c.dom.Document;

/**
 * Performs the app payment request on a background thread.
 * Sends the payment data to the payment API and opens the returned payment URL.
 */
final class CouponPaymentThread extends Thread {

    /** Reference to the parent Activity */
    private TTPActPayMolCoupon activity;

    /**
     * Constructs a CouponPaymentThread.
     *
     * @param activity the {@link TTPActPayMolCoupon} instance that owns this thread
     */
    public CouponPaymentThread(TTPActPayMolCoupon activity) {
        this.activity = activity;
    }

    /**
     * Executes the payment flow:
     * <ol>
     *   <li>Show the loading dialog</li>
     *   <li>Save the entered phone number</li>
     *   <li>Call Step3Payment via {@link XmlApiClient#fetchXml(String)}
     *       with parameters encrypted by {@link ParamEncryptor#encrypt(String, String)}</li>
     *   <li>Parse the returned XML using {@link ApiResponse#parseResponse(Document)}</li>
     *   <li>If code is "100", open the payment URL in the web screen</li>
     *   <li>Otherwise send message 51 to the handler</li>
     *   <li>Always dismiss the loading dialog (message 2) in finally</li>
     * </ol>
     */
    @Override
    public final void run() {
        // Set loading message
        activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_pay");

        // Show loading dialog
        activity.handler.sendEmptyMessage(1);

        // The loading message is stored before message 1 is sent, because the handler reads that
        // field when it builds the dialog.
        try {
            // Save the entered phone number for future use
            activity.coreLogic.savePref("RecentlyPhoneNumber", activity.phoneInput.getText().toString());

            // Build the Step3Payment API URL
            String encKey = activity.coreLogic.getCommKey();
            // Everything after P= goes into the encrypted block. An absent field still shows up as
            // its name with the text "null" appended, since plain string concatenation is used.
            String apiUrl = "https://api.payment.example:7443/DigitalItem/AppPayment/Step3Payment.aspx?A=" + activity.coreLogic.getAppKey() + "&P=" + ParamEncryptor.encrypt(encKey, "CP_SEQ=" + activity.cpSeq + "&APP_SEQ=" + activity.appSeq + "&CTRY_CD=" + activity.countryCode + "&APP_PARAM=" + activity.appParam + "&PAY_MTHD=" + activity.payMethod + "&PAY_MTHD_GRP=" + activity.payMethodGroup + "&USER_PHONNUM=" + activity.phoneNumber);
            // Append extra parameters
            String extraParam = "PP=" + ParamEncryptor.encrypt(encKey, "DIRECT_URL_YN=" + "N");
            // The second parameter block is encrypted on its own and appended as PP, so it never
            // sits inside the P value.
            apiUrl = apiUrl + "&" + extraParam;

            // Call the payment API
            Document doc = XmlApiClient.fetchXml(apiUrl);

            // Parse the API response
            activity.payResult = (doc == null ? null : ApiResponse.parseResponse(doc));

            // Check the result code
            String resultCode = activity.payResult.code;
            // A null document leaves payResult null. The next read of code then throws, which
            // routes to the catch block, and that sends message 51 with no result.
            if (resultCode.equals("100")) {
                // Payment request accepted - redirect to the payment page
                String paymentUrl = activity.payResult.returnValue1;

                // Log the payment URL in debug mode
                if (activity.coreLogic.isDebuggable()) {
                    // This only runs when debug mode is on, and it prints the full payment URL to
                    // standard output.
                    System.out.println(" URL - " + paymentUrl);
                }

                // Open the payment page in the web screen
                Intent intent = activity.cTTPView.GetIntent(17);
                // The web screen takes its title, the URL and the APP_BILLING flag from these
                // extras.
                intent.putExtra("WebTitle", activity.getString(activity.cTTPView.getStringResId("ttp_title_pay_mol")));
                intent.putExtra("WebUrl", paymentUrl);
                intent.putExtra("APP_BILLING", "Y");
                activity.startActivity(intent);
                // This payment screen is finished so that back navigation from the web page skips
                // it.
                activity.finish();
            } else {
                // Payment request not accepted
                activity.handler.sendEmptyMessage(51);
            }
        } catch (Exception e) {
            // An exception opens the failure result. The result is cleared, so an accepted request
            // whose page could not be opened is not shown as paid.
            e.printStackTrace();
            activity.payResult = null;
            activity.handler.sendEmptyMessage(51);
        } finally {
            // Always dismiss the loading dialog
            activity.handler.sendEmptyMessage(2);
        }
    }
}
