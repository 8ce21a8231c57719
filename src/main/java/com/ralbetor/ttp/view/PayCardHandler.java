/*
 * Turns message codes from the card payment and registration threads into UI work on
 * TTPActPayCardPaygateUs. The work is showing or dismissing the progress dialog, starting
 * PayCardPaymentThread or PayCardUserAddThread, or toasting pendingRegion. Senders must fill
 * pendingMemo or pendingRegion before posting 1 or 93, because the text is read when the message
 * is handled.
 */
package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class PayCardHandler extends Handler {
    private TTPActPayCardPaygateUs activity;
    
    PayCardHandler(TTPActPayCardPaygateUs owner) {
        this.activity = owner;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:    // Show pendingMemo
                this.activity.progressDialog = ProgressDialog.show(this.activity, null, this.activity.pendingMemo, true);
                return;
            case 2:    // Hide dialog
                // A hide can arrive with no dialog ever shown, so dismissing without this check
                // would throw on a null reference.
                if (this.activity.progressDialog != null) {
                    this.activity.progressDialog.dismiss();
                }
                return;
            case 50:    // Launch process - Payment
                // A new thread is started for each message, so repeated 50s run separate payment
                // attempts.
                new PayCardPaymentThread(this.activity).start();
                return;
            case 70:    // Launch process - User add
                new PayCardUserAddThread(this.activity).start();
                return;
            case 93:    // Show pendingRegion
                Toast.makeText(this.activity.getApplicationContext(), this.activity.pendingRegion, Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }
}
