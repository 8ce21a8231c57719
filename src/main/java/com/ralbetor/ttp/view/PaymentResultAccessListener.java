package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Handles the submit button click for the country pass.
 */
final class PaymentResultAccessListener implements View.OnClickListener {
    private TTPActPaymentResult result;

    PaymentResultAccessListener(TTPActPaymentResult target) {
        this.result = target;
    }

    @Override
    public void onClick(View v) {
        // All country-pass logic lives in the activity.
        TTPActPaymentResult.showPayGiftDialog(result);
    }
}
