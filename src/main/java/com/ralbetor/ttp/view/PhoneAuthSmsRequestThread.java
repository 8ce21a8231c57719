package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

/**
 * Background thread that requests a phone authentication SMS.
 *
 * <p>It performs the following steps:
 * <ol>
 *   <li>Shows the loading dialog</li>
 *   <li>Joins the two resident number fields followed by "000000"</li>
 *   <li>Calls {@link ApiResponse#requestPhoneAuthSms} to request the SMS authentication</li>
 *   <li>On success (code "100"), sends message 62 and stores the returned server information</li>
 *   <li>In the finally block, always sends message 2 to dismiss the loading dialog</li>
 *   <li>On failure or exception, stores the error message and sends message 93</li>
 * </ol>
 *
 * @see TTPActPayPhoneAuth
 * @see ApiResponse#requestPhoneAuthSms(String, String, String, String, String, String)
 * @see PhoneAuthVerifyThread
 */
final class PhoneAuthSmsRequestThread extends Thread {

    /** Reference to the parent phone authentication activity for form access and UI updates. */
    private TTPActPayPhoneAuth activity;

    /**
     * Constructs a PhoneAuthSmsRequestThread.
     * Stores a reference to the TTPActPayPhoneAuth activity.
     *
     * @param activity the TTPActPayPhoneAuth instance
     */
    public PhoneAuthSmsRequestThread(TTPActPayPhoneAuth activity) {
        // The thread reads the form fields and posts to the handler through this reference, from
        // off the main thread.
        this.activity = activity;
    }

    /**
     * Executes the phone authentication SMS request on a background thread.
     *
     * <p>The loading dialog is always dismissed in the finally block, regardless of
     * success or failure.
     */
    @Override
    public final void run() {
        // SMS authentication API key
        String userAuthKey = "YOUR_AUTH_API_KEY";
        // The response is kept outside the try block for the error path.
        ApiResponse response = null;

        // Set loading dialog message
        activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_request_auth");
        // Show loading dialog
        activity.handler.sendEmptyMessage(1);

        // Anything thrown inside is caught and ends in message 93. That includes a null response
        // code or a provider spinner with no selection.
        try {
            // Get the resident registration number front and back portions
            String juminFrom1 = activity.juminEdit.getText().toString();
            // An empty back field gives an ID value that is just the front field plus "000000".
            String juminFrom2 = activity.juminBackEdit.getText().toString();
            // The ID value is the front field, then the back field, then "000000". Inputs of
            // "123456" and "1" give "1234561000000".
            String juminNo = juminFrom1 + juminFrom2 + "000000";

            // Request the phone authentication SMS
            response = ApiResponse.requestPhoneAuthSms(userAuthKey, activity.phoneEdit.getText().toString(), juminNo, activity.providerSpinner.getSelectedItem().toString(), activity.cpSeq, activity.price);

            // A code other than "100", including a null code, counts as failure.
            if (response != null && response.code.equals("100")) {
                // Request succeeded - send message to show the verification step
                activity.handler.sendEmptyMessage(62);
                // Store the server information for later use in verification
                activity.coreLogic.savePref("ServerInfo", response.returnValue1);
                // The finally block still dismisses the dialog after this return.
                return;
            }
        } catch (Exception e) {
            // The exception is only logged. The error text below comes from whatever response was
            // set before the throw.
            e.printStackTrace();
        } finally {
            // Always dismiss the loading dialog
            activity.handler.sendEmptyMessage(2);
        }

        // Use the API-provided error message if present
        if (response != null && response.message != null && !response.message.equals("")) {
            // A non-empty server message is preferred over the generic text.
            activity.errorMessage = response.message;
        } else {
            // Used when no response arrived, the call threw before returning, or the server
            // message is null or empty. On failure, message 2 is always sent before 93.
            activity.errorMessage = activity.cTTPView.getStringResource("ttp_msg_error_data");
        }
        // Show error message
        activity.handler.sendEmptyMessage(93);
    }
}
