/*
 * Background thread that registers the user through coreLogic.register() for the Gudang voucher
 * screen and reports the outcome as resultHandler messages. A reply with code "100" sends message
 * 50 and returns. Any other reply, a null reply or an exception sets payParamExtra and sends
 * message 93.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

final class GudangUserAddThread extends Thread {
    private TTPActPayGudangVoucher voucher;

    public GudangUserAddThread(TTPActPayGudangVoucher voucher) {
        this.voucher = voucher;
    }

    @Override
    public final void run() {
        voucher.payParamExtraB = voucher.cTTPView.getStringResource("ttp_msg_loading_user_add");
        voucher.resultHandler.sendEmptyMessage(1);
        ApiResponse apiResponse = null;
        try {
            apiResponse = voucher.coreLogic.register();
            // Returning from inside the try still runs the finally block, so message 2 follows
            // message 50.
            if (apiResponse != null && apiResponse.code.equals("100")) {
                voucher.resultHandler.sendEmptyMessage(50);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            voucher.resultHandler.sendEmptyMessage(2);
        }
        // Failure or exception: show the server message or a generic error
        if (apiResponse == null || apiResponse.message == null || apiResponse.message.equals("")) voucher.payParamExtra = voucher.cTTPView.getStringResource("ttp_msg_error_data");
        else voucher.payParamExtra = apiResponse.message;
        // On failure, message 2 from the finally block has already been sent. An exception from
        // register() leaves apiResponse null, which gives the generic text.
        voucher.resultHandler.sendEmptyMessage(93);
    }
}
