/*
 * Turns message codes from the voucher payment and registration threads into UI work on
 * TTPActPayGudangVoucher. The work is showing or dismissing the progress dialog, starting
 * GudangPaymentUrlThread or GudangUserAddThread, or toasting payParamExtra. The dialog text comes
 * from payParamExtraB and the toast from payParamExtra. Both are read when the message is handled,
 * so senders set them first.
 */
package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class PayGudangVoucherHandler extends Handler {
    private TTPActPayGudangVoucher activity;
    
    PayGudangVoucherHandler(TTPActPayGudangVoucher owner) {
        this.activity = owner;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:    // Show payParamExtraB
                this.activity.progressDialog = ProgressDialog.show(this.activity, null, this.activity.payParamExtraB, true);
                return;
            case 2:    // Hide dialog
                // A hide may be posted with no dialog shown yet, so a null dialog is skipped.
                if (this.activity.progressDialog != null) {
                    this.activity.progressDialog.dismiss();
                }
                return;
            case 50:    // Launch process - Payment
                new GudangPaymentUrlThread(this.activity).start();
                return;
            case 70:    // Launch process - User add
                new GudangUserAddThread(this.activity).start();
                return;
            case 93:    // Show toast of payParamExtra
                Toast.makeText(this.activity.getApplicationContext(), this.activity.payParamExtra, Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }
}
