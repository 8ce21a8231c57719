/*
 * Registers the user off the UI thread for TTPActPayMyCard, with the dialog opened by 1 and closed
 * by 2. Result code 100 sends 50 and skips the error path. Otherwise errorMessage gets the
 * server's message or a generic error text, and 93 is sent.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

final class MyCardUserAddThread
        extends Thread {

    private TTPActPayMyCard activity;

    public MyCardUserAddThread(TTPActPayMyCard myCard) {
        activity = myCard;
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
                // The finally block still runs after this return, so code 2 follows 50.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.handler.sendEmptyMessage(2);
        }
        // An exception, a null response or an empty message all fall back to the generic error
        // text.
        if (apiResponse != null && apiResponse.message != null && !apiResponse.message.equals("")) {
            activity.errorMessage = apiResponse.message;
        } else {
            activity.errorMessage = activity.cTTPView.getStringResource("ttp_msg_error_data");
        }
        activity.handler.sendEmptyMessage(93);
    }
}
