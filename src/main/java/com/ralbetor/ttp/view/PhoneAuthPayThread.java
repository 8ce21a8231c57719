package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

/**
 * Background thread that performs the item payment request after authentication.
 *
 * <p>It performs the following steps:
 * <ol>
 *   <li>Shows the loading dialog</li>
 *   <li>Saves the entered phone number for future use</li>
 *   <li>Calls {@link ApiResponse#step3Payment} to send the payment request
 *       including auth token, phone number, and all payment parameters</li>
 *   <li>Stores the API response in {@link TTPActPayPhoneAuth#payResult}</li>
 *   <li>On any exception, logs the stack trace</li>
 *   <li>In the finally block, always sends message 2 to dismiss the loading dialog</li>
 *   <li>Sends message 51 to display the payment result</li>
 * </ol>
 *
 * @see TTPActPayPhoneAuth
 * @see ApiResponse#step3Payment(String, String, String, String, String, String, String, String, String, String, String, String, String)
 */
final class PhoneAuthPayThread extends Thread {

    /** Reference to the parent phone authentication activity for form access and UI updates. */
    private TTPActPayPhoneAuth activity;

    /**
     * Constructs a PhoneAuthPayThread.
     * Stores a reference to the TTPActPayPhoneAuth activity.
     *
     * @param activity the TTPActPayPhoneAuth instance
     */
    public PhoneAuthPayThread(TTPActPayPhoneAuth activity) {
        this.activity = activity;
    }

    /**
     * Executes the item payment API call on a background thread.
     *
     * <p>The loading dialog is always dismissed in the finally block, regardless of
     * success or failure.
     */
    @Override
    public final void run() {

        // Set loading dialog message
        activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_pay");
        // Show loading dialog
        activity.handler.sendEmptyMessage(1);

        // ServerInfo was saved earlier by PhoneAuthRequestThread. If that step never succeeded,
        // the stored setting is used as it is.
        try {
            // Save the entered phone number for future use
            activity.coreLogic.savePref("RecentlyPhoneNumber", activity.phoneEdit.getText().toString());

            // Retrieve the encryption key and API key
            String encKey = activity.coreLogic.getCommKey();
            String apiKey = activity.coreLogic.getAppKey();
            // Retrieve the server information saved from the auth request
            String saveServerInfo = activity.coreLogic.readPref("ServerInfo");

            // Send the item payment request with all payment parameters
            activity.payResult = ApiResponse.step3Payment(encKey, apiKey, activity.cpSeq, activity.itemSeq, activity.price, activity.currency, activity.countryCode, activity.appParam, activity.selectedCode, activity.selectedName, saveServerInfo, activity.authToken,
                    activity.phoneNumber);

        } catch (Exception e) {
            // On an exception, payResult keeps whatever it held before, and message 51 is still
            // sent below.
            e.printStackTrace();
        } finally {
            // Always dismiss the loading dialog
            activity.handler.sendEmptyMessage(2);
        }

        // Show the payment result
        activity.handler.sendEmptyMessage(51);
    }
}
