/*
 * Turns message codes from the result screen's worker threads into UI work on the handler's
 * thread: 1 and 2 show and dismiss the progress dialog, 61 and 126 start the payment and receipt
 * threads, 127 finishes with the result, and 33 just finishes.
 */
package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

/**
 * Handles UI messages from background threads in TTPActPaymentResult.
 *
 * <p>Controls progress dialogs and triggers payment/receipt threads.
 *
 * @see TTPActPaymentResult
 */
final class PaymentResultHandler extends Handler {
    private TTPActPaymentResult result;

    PaymentResultHandler(TTPActPaymentResult target) {
        this.result = target;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The dialog text is read from loadingMessage, which the worker thread sets before
                // it sends message 1.
                result.progressDialog = ProgressDialog.show(result, null, result.loadingMessage, true);
                break;
            case 2:
                result.progressDialog.dismiss();
                break;
            case 61:
                new PaymentProcessThread(result).start();
                break;
            case 126:
                new ReceiptThread(result).start();
                break;
            case 127:
                result.finishWithResult();
                break;
            case 33:
                result.finish();
                break;
        }
    }
}
