package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

/**
 * Background thread that verifies the phone authentication SMS code.
 *
 * <p>It performs the following steps:
 * <ol>
 *   <li>Shows the loading dialog</li>
 *   <li>Calls {@link ApiResponse#verifyPhoneAuthSms} to verify the SMS code</li>
 *   <li>On success (code "100"), stores the returned token and sends message 70</li>
 *   <li>In the finally block, always sends message 2 to dismiss the loading dialog</li>
 *   <li>On failure or exception, stores the error message and sends message 93</li>
 * </ol>
 *
 * @see TTPActPayPhoneAuth
 * @see ApiResponse#verifyPhoneAuthSms(String, String, String)
 */
final class PhoneAuthVerifyThread extends Thread {

    /** Reference to the parent phone authentication activity for form access and UI updates. */
    private TTPActPayPhoneAuth activity;

    /**
     * Constructs a PhoneAuthVerifyThread.
     * Stores a reference to the TTPActPayPhoneAuth activity.
     *
     * @param activity the TTPActPayPhoneAuth instance
     */
    public PhoneAuthVerifyThread(TTPActPayPhoneAuth activity) {
        this.activity = activity;
    }

    /**
     * Executes the SMS code verification on a background thread.
     *
     * <p>The loading dialog is always dismissed in the finally block, regardless of
     * success or failure.
     */
    @Override
    public final void run() {
        // SMS authentication API key
        String userAuthKey = "YOUR_AUTH_API_KEY";
        // The response sits outside the try block so the error branch can use its message.
        ApiResponse response = null;

        // Set loading dialog message
        activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_auth_verify");
        // Show loading dialog
        activity.handler.sendEmptyMessage(1);

        try {
            // Retrieve the server information saved from the auth request
            String saveServerInfo = activity.coreLogic.readPref("ServerInfo");

            // Verify the phone authentication SMS code
            response = ApiResponse.verifyPhoneAuthSms(userAuthKey, saveServerInfo, activity.authNoEdit.getText().toString());

            // Any code other than "100", including a null code, falls through to the error path.
            if (response != null && response.code.equals("100")) {
                // Authentication successful - store the returned token
                activity.authToken = response.returnValue2;
                // Send message to continue with the next step
                activity.handler.sendEmptyMessage(70);
                // The finally block still sends message 2 after this return.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Always dismiss the loading dialog
            activity.handler.sendEmptyMessage(2);
        }

        // Use the API-provided error message if present
        if (response != null && response.message != null && !response.message.equals("")) {
            // A non-empty server message is preferred, and otherwise the generic error text is
            // used.
            activity.errorMessage = response.message;
        } else {
            activity.errorMessage = activity.cTTPView.getStringResource("ttp_msg_error_data");
        }
        // Show error message
        activity.handler.sendEmptyMessage(93);
    }
}
