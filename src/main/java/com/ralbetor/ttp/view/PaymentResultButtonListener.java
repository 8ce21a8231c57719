/*
 * Forwards each click on the receipt button to requestClose on the payment result screen; the
 * listener keeps no state of its own.
 */
package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Handles the receipt button click.
 */
final class PaymentResultButtonListener implements View.OnClickListener {
    private TTPActPaymentResult result;

    PaymentResultButtonListener(TTPActPaymentResult target) {
        this.result = target;
    }

    @Override
    public void onClick(View v) {
        result.requestClose();
    }
}
