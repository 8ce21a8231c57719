/*
 * Worker thread for the PayPal screen that calls coreLogic.register(). Code "100" sends 50, which
 * PaypalHandler turns into PaypalPaymentThread. Any other result sets errorMessage and sends 93.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

final class PaypalUserAddThread extends Thread {

    private TTPActPayPaypal activity;

    public PaypalUserAddThread(TTPActPayPaypal activity) {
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
                // The finally still runs on this return and queues 2 after 50, closing the
                // progress dialog.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.handler.sendEmptyMessage(2);
        }

        // Used on failure or after an exception. A null response, or a null or empty message,
        // falls back to ttp_msg_error_data.
        if (apiResponse != null && apiResponse.message != null && !apiResponse.message.equals("")) {
            activity.errorMessage = apiResponse.message;
        } else {
            activity.errorMessage = activity.cTTPView.getStringResource("ttp_msg_error_data");
        }
        activity.handler.sendEmptyMessage(93);
    }
}
