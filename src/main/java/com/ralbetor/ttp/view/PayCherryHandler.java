/*
 * Turns message codes from the Cherry payment and registration threads into UI work on
 * TTPActPayCherry. The work is showing or hiding the progress dialog, starting
 * PayCherryPaymentThread or CherryUserAddThread, or toasting errorMessage. Senders set
 * loadingMessage or errorMessage first, since the handler reads them only when the message is
 * handled.
 */
package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class PayCherryHandler extends Handler {
    private TTPActPayCherry activity;
    
    PayCherryHandler(TTPActPayCherry owner) {
        this.activity = owner;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:    // Show loadingMessage
                this.activity.progressDialog = ProgressDialog.show(this.activity, null, this.activity.loadingMessage, true);
                return;
            case 2:    // Hide dialog
                // Message 2 can arrive before any dialog exists, so the null check keeps dismiss
                // from throwing.
                if (this.activity.progressDialog != null) {
                    this.activity.progressDialog.dismiss();
                }
                return;
            case 50:    // Launch process - Payment
                new PayCherryPaymentThread(this.activity).start();
                return;
            case 70:    // Launch process - User add
                new CherryUserAddThread(this.activity).start();
                return;
            case 93:    // Show errorMessage
                Toast.makeText(this.activity.getApplicationContext(), this.activity.errorMessage, Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }
}
