/*
 * Maps the index of the chosen dialog item to a cTTPView intent code, starts that screen, then
 * finishes the result screen.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;

/**
 * Dialog click listener that starts the screen for the chosen item
 * and finishes the result screen.
 */
final class PaymentResultDialogListener implements DialogInterface.OnClickListener {
    private TTPActPaymentResult result;

    PaymentResultDialogListener(TTPActPaymentResult target) {
        this.result = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Items 0 to 6 map to intent codes 103, 106, 105, 107, 108, 104 and 112; for example, item
        // 5 starts code 104.
        if (which == 0) {
            result.startActivity(result.cTTPView.GetIntent(103));
        } else if (which == 1) {
            result.startActivity(result.cTTPView.GetIntent(106));
        } else if (which == 2) {
            result.startActivity(result.cTTPView.GetIntent(105));
        } else if (which == 3) {
            result.startActivity(result.cTTPView.GetIntent(107));
        } else if (which == 4) {
            result.startActivity(result.cTTPView.GetIntent(108));
        } else if (which == 5) {
            result.startActivity(result.cTTPView.GetIntent(104));
        } else if (which == 6) {
            result.startActivity(result.cTTPView.GetIntent(112));
        }
        // Runs for every index, including ones outside 0 to 6 that start nothing, so any click
        // closes the result screen.
        result.finish();
    }
}
