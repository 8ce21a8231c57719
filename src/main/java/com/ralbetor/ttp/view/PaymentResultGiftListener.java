package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Click listener that only checks whether the payment is a gift.
 */
final class PaymentResultGiftListener implements View.OnClickListener {
    private TTPActPaymentResult result;

    PaymentResultGiftListener(TTPActPaymentResult target) {
        this.result = target;
    }

    @Override
    public void onClick(View v) {
        // The result of the check is not used
        result.leftButtonAction.equals("GIFT");
    }
}
