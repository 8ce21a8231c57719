/*
 * Each click starts the screen that cTTPView returns for intent code 15, and the payment result
 * screen stays open underneath.
 */
package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Starts the screen for intent code 15.
 */
final class PaymentResultIntentListener implements View.OnClickListener {
    private TTPActPaymentResult result;

    PaymentResultIntentListener(TTPActPaymentResult target) {
        this.result = target;
    }

    @Override
    public void onClick(View v) {
        result.startActivity(result.cTTPView.GetIntent(15));
    }
}
