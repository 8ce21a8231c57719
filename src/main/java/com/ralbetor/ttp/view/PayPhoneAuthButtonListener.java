package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Handles the auth button click in phone auth.
 *
 * @see TTPActPayPhoneAuth
 */
final class PayPhoneAuthButtonListener implements View.OnClickListener {
    private TTPActPayPhoneAuth aTTPActPayPhoneAuth;

    PayPhoneAuthButtonListener(TTPActPayPhoneAuth target) {
        this.aTTPActPayPhoneAuth = target;
    }

    @Override
    public void onClick(View v) {
        TTPActPayPhoneAuth.requestAuthNumber(aTTPActPayPhoneAuth);
    }
}
