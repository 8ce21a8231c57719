/*
 * Registers the user off the UI thread, with the progress dialog opened by 1 and closed by 2.
 * Result code 100 sends 57 and skips the error path. Any other outcome puts the server's message,
 * or a generic error text, in payParamCache and sends 93.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

final class MyCardInGameUserAddThread
        extends Thread {

    private TTPActPayMyCardInGame activity;

    public MyCardInGameUserAddThread(TTPActPayMyCardInGame myCardInGame) {
        activity = myCardInGame;
    }

    @Override
    public final void run() {

        activity.payNameCache = activity.cTTPView.getStringResource("ttp_msg_loading_user_add");
        activity.handler.sendEmptyMessage(1);

        ApiResponse apiResponse = null;
        try {
            apiResponse = activity.coreLogic.register();
            if (apiResponse != null && apiResponse.code.equals("100")) {
                activity.handler.sendEmptyMessage(57);
                // The finally block still runs after this return, so code 2 follows 57.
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
            activity.payParamCache = apiResponse.message;
        } else {
            activity.payParamCache = activity.cTTPView.getStringResource("ttp_msg_error_data");
        }
        activity.handler.sendEmptyMessage(93);
    }
}
