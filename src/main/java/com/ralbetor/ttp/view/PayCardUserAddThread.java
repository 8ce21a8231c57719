/*
 * Registers the user in the background. A response code of "100" posts message 50, so the handler
 * starts PayCardPaymentThread. Any other outcome posts message 93 to toast the server's message or
 * a generic error.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

final class PayCardUserAddThread extends Thread {
    private TTPActPayCardPaygateUs activity;

    public PayCardUserAddThread(TTPActPayCardPaygateUs owner) {
        this.activity = owner;
    }

    public final void run() {
        this.activity.pendingMemo = this.activity.cTTPView.getStringResource("ttp_msg_loading_user_add");
        this.activity.messageHandler.sendEmptyMessage(1);
        // The response is declared outside try so the error branch below can still read it after
        // an exception.
        ApiResponse apiRet = null;
        try {
            apiRet = this.activity.coreLogic.register();
            if (apiRet != null && apiRet.code.equals("100")) {
                // The return still runs the finally block, which queues message 2 right after 50.
                this.activity.messageHandler.sendEmptyMessage(50);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            this.activity.messageHandler.sendEmptyMessage(2);
        }
        // Exceptions, a null response and non-100 codes all reach here. A null or empty message
        // falls back to the ttp_msg_error_data string.
        if (apiRet == null || apiRet.message == null || apiRet.message.equals("")) {
            this.activity.pendingRegion = this.activity.cTTPView.getStringResource("ttp_msg_error_data");
        } else {
            this.activity.pendingRegion = apiRet.message;
        }
        this.activity.messageHandler.sendEmptyMessage(93);
    }
}
