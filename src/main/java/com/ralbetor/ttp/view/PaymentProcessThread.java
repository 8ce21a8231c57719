package com.ralbetor.ttp.view;

/**
 * Background thread that processes a completed payment via TTPView.PayProcess().
 * Runs on a separate thread to avoid blocking the UI.
 */
final class PaymentProcessThread extends Thread {
    private TTPActPaymentResult result;

    public PaymentProcessThread(TTPActPaymentResult target) {
        this.result = target;
    }

    @Override
    public final void run() {
        result.loadingMessage = result.cTTPView.getStringResource("ttp_msg_loading_pay_process");
        result.handler.sendEmptyMessage(1);
        try {
            // Runs on this worker thread because PayProcess may block.
            result.cTTPView.PayProcess(result.appParam, result.orderNo, result.itemSeq, result.payMethod);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Sent in finally so the progress dialog closes even if PayProcess throws.
            result.handler.sendEmptyMessage(2);
        }
    }
}
