package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Handles the purchase button click in phone auth.
 *
 * @see TTPActPayPhoneAuth
 */
final class PayPhoneAuthPayListener implements View.OnClickListener {
    private TTPActPayPhoneAuth aTTPActPayPhoneAuth;

    /**
     * Holds the screen for its lifetime; every click hands it to the static requestPayment, with
     * no check of its own.
     */
    PayPhoneAuthPayListener(TTPActPayPhoneAuth target) {
        this.aTTPActPayPhoneAuth = target;
    }

    @Override
    public void onClick(View v) {
        TTPActPayPhoneAuth.requestPayment(aTTPActPayPhoneAuth);
    }
}
