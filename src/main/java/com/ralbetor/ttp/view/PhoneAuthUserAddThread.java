package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

/**
 * Background thread that registers the user and then registers their authentication info.
 *
 * <p>It performs the following steps:
 * <ol>
 *   <li>Shows the loading dialog</li>
 *   <li>Calls the user registration API</li>
 *   <li>On success (code "100"), joins the resident number fields followed by "000000"
 *       and registers it via {@code registerUserAuth}</li>
 *   <li>If that also succeeds, sends message 50</li>
 *   <li>In the finally block always sends message 2 to dismiss the loading dialog</li>
 *   <li>On failure or exception, stores the error message and sends message 93</li>
 * </ol>
 *
 * @see TTPActPayPhoneAuth
 */
final class PhoneAuthUserAddThread extends Thread {

    /** Reference to the parent phone authentication activity for form access and UI updates. */
    private TTPActPayPhoneAuth activity;

    /**
     * Constructs a PhoneAuthUserAddThread.
     * Stores a reference to the TTPActPayPhoneAuth activity.
     *
     * @param activity the TTPActPayPhoneAuth instance
     */
    public PhoneAuthUserAddThread(TTPActPayPhoneAuth activity) {
        this.activity = activity;
    }

    /**
     * Executes the user registration and authentication flow on a background thread.
     *
     * <p>The loading dialog is always dismissed in the finally block, regardless of
     * success or failure.
     */
    @Override
    public final void run() {
        // The same variable holds the response of whichever call ran last, so the error message
        // comes from the step that failed.
        ApiResponse response = null;

        // Set loading dialog message
        activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_user_add");
        // Show loading dialog
        activity.handler.sendEmptyMessage(1);

        try {
            // Call the user registration API
            response = activity.coreLogic.register();
            // Auth registration only runs after user registration returns "100".
            if (response != null && response.code.equals("100")) {
                // User registration succeeded - proceed to register authentication info

                // Get the resident registration number front and back portions
                String juminFrom1 = activity.juminEdit.getText().toString();
                String juminFrom2 = activity.juminBackEdit.getText().toString();

                // Join both portions followed by "000000"
                juminFrom2 = juminFrom1 + juminFrom2 + "000000";

                // Register the user's authentication info
                response = activity.coreLogic.registerUser("", juminFrom2, "", "");

                if (response != null && response.code.equals("100")) {
                    // Authentication registration succeeded
                    activity.handler.sendEmptyMessage(50);
                    // The finally block still sends message 2 after this return.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Always dismiss the loading dialog
            activity.handler.sendEmptyMessage(2);
        }

        // Use the API-provided error message if present
        if (response != null && response.message != null && !response.message.equals("")) {
            // If the second call failed, this is that call's message, not the first call's.
            activity.errorMessage = response.message;
        } else {
            activity.errorMessage = activity.cTTPView.getStringResource("ttp_msg_error_data");
        }
        // Show error message
        activity.handler.sendEmptyMessage(93);
    }
}
