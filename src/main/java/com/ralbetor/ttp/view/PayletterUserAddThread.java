/*
 * Worker thread that registers the user through coreLogic.register() and reports through
 * activity.handler. A response code of "100" sends 50; any other outcome stores an error text in
 * errorMessage and sends 93.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

final class PayletterUserAddThread extends Thread {

    private TTPActPayPayletterPhone activity;

    public PayletterUserAddThread(TTPActPayPayletterPhone activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadingMessage = activity.cTTPView.getStringResource("ttp_msg_loading_user_add");
        activity.handler.sendEmptyMessage(1);
        ApiResponse apiResponse = null;
        try {
            apiResponse = activity.coreLogic.register();

            if (apiResponse != null && apiResponse.code.equals("100")) {
                activity.handler.sendEmptyMessage(50);
                // The finally block still runs on this return and queues 2 after 50, so the
                // progress dialog closes on success as well.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.handler.sendEmptyMessage(2);
        }

        // Reached on a non-"100" code or after an exception. A null response, or a null or empty
        // message, falls back to the generic ttp_msg_error_data text.
        if (apiResponse != null && apiResponse.message != null && !apiResponse.message.equals("")) {
            activity.errorMessage = apiResponse.message;
        } else {
            activity.errorMessage = activity.cTTPView.getStringResource("ttp_msg_error_data");
        }
        activity.handler.sendEmptyMessage(93);
    }
}
