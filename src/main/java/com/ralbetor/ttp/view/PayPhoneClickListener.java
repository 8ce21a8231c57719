package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Handles click events on the payment button in phone payment.
 *
 * <p>Delegates to {@link TTPActPayPhone#handlePaymentPurchase()}.
 *
 * @see TTPActPayPhone
 */
final class PayPhoneClickListener implements View.OnClickListener {
    private TTPActPayPhone aTTPActPayPhone;

    /**
     * Holds the activity so the click can reach its purchase method.
     */
    PayPhoneClickListener(TTPActPayPhone target) {
        this.aTTPActPayPhone = target;
    }

    /**
     * Starts the purchase flow.
     *
     * @param v The View that was clicked.
     */
    @Override
    public void onClick(View v) {
        // All purchase logic stays in the activity; this listener only forwards the click.
        TTPActPayPhone.validateAndPay(aTTPActPayPhone);
    }
}
