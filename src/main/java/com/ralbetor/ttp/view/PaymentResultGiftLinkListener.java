package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Handles the gift payment link; opens the gift method chooser.
 */
final class PaymentResultGiftLinkListener implements View.OnClickListener {
    private TTPActPaymentResult result;

    /**
     * Each click passes this result screen to the static showPayGiftDialog; nothing else is kept.
     */
    PaymentResultGiftLinkListener(TTPActPaymentResult target) {
        this.result = target;
    }

    @Override
    public void onClick(View v) {
        TTPActPaymentResult.showPayGiftDialog(result);
    }
}
