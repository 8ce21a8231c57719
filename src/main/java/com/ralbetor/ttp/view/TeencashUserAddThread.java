package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

/**
 * Performs user registration on a background thread, then triggers account inquiry on success.
 * On success sends message 59 to start the inquiry, otherwise message 93.
 * The progress dialog is shown during the API call.
 *
 * @see TeencashHandler
 */
final class TeencashUserAddThread extends Thread {

    /** Reference to the parent TTPActPayTeencash activity. */
    private TTPActPayTeencash activity;  // Activity reference

    /**
     * Creates a new TeencashUserAddThread.
     *
     * @param activity the TTPActPayTeencash activity
     */
    public TeencashUserAddThread(TTPActPayTeencash activity) {
        this.activity = activity;
    }

    /**
     * Flow: registration, then message 59 on code "100", which chains to the inquiry. Otherwise
     * the error goes into errorMessage with message 93.
     */
    @Override
    public final void run() {
        // Set a loading message for user registration
        activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_user_add");

        // Show the progress dialog
        activity.handler.sendEmptyMessage(1);

        // The response is declared outside the try block so the failure branch can read its
        // message.
        ApiResponse response = null;
        try {
            // Register the user
            response = activity.coreLogic.register();

            // A code other than "100", including a null code, counts as failure.
            if (response != null && response.code.equals("100")) {
                // Registration succeeded - start the inquiry thread
                activity.handler.sendEmptyMessage(59);
                // The finally block still sends message 2 after this return.
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Always dismiss the progress dialog
            activity.handler.sendEmptyMessage(2);
        }

        // An empty or null server message falls back to the generic text.
        if (response != null && response.message != null && !response.message.equals("")) {
            activity.errorMessage = response.message;
        } else {
            // Fall back to a generic error message
            activity.errorMessage = activity.cTTPView.getStringResource("ttp_msg_error_data");
        }

        // Show the error toast
        activity.handler.sendEmptyMessage(93);
    }
}
