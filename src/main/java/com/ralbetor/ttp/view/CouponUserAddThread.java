package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

/**
 * Performs user registration on a background thread.
 * On success sends message 57 to the handler; otherwise stores an error
 * message and sends message 93.
 */
final class CouponUserAddThread extends Thread {

    /** Reference to the parent Activity */
    private TTPActPayMolCoupon activity;

    /**
     * Constructs a CouponUserAddThread.
     *
     * @param activity the {@link TTPActPayMolCoupon} instance that owns this thread
     */
    public CouponUserAddThread(TTPActPayMolCoupon activity) {
        this.activity = activity;
    }

    /**
     * Executes the user registration flow:
     * <ol>
     *   <li>Show the loading dialog</li>
     *   <li>Call the user registration API</li>
     *   <li>On code "100" send message 57 to the handler</li>
     *   <li>Always dismiss the loading dialog (message 2) in finally</li>
     *   <li>On failure or exception store the error message and send message 93</li>
     * </ol>
     */
    @Override
    public final void run() {
        // Set loading message
        activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_user_add");

        // Show loading dialog
        activity.handler.sendEmptyMessage(1);

        // The response is declared outside the try block so the failure branch below can read the
        // server's message.
        ApiResponse response = null;
        try {
            // Call the user registration API
            response = activity.coreLogic.register();

            // Check the response
            if (response != null && response.code.equals("100")) {
                // Registration succeeded
                activity.handler.sendEmptyMessage(57);
                // Returning inside the try still runs the finally block, so message 2 follows
                // message 57 and the dialog is dismissed either way.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Always dismiss the loading dialog
            activity.handler.sendEmptyMessage(2);
        }

        // Registration failed - use the API message if present
        if (response != null && response.message != null && !response.message.equals("")) {
            // A non-empty server message takes precedence. A null or empty message falls back to
            // the generic error string.
            activity.errorMessage = response.message;
        } else {
            activity.errorMessage = activity.cTTPView.getStringResource("ttp_msg_error_data");
        }
        // This line is reached on a non-100 code, a null response, or any exception.
        activity.handler.sendEmptyMessage(93);
    }
}
