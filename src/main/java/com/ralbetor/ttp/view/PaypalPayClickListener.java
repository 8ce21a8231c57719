/*
 * Click handler for the PayPal pay button that calls the static TTPActPayPaypal.validateAndPay
 * with the held activity. Any checking or payment start happens in that method.
 */
package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Pay button; delegates to an activity action.
 */
final class PaypalPayClickListener implements View.OnClickListener {

    private TTPActPayPaypal activity;

    PaypalPayClickListener(TTPActPayPaypal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TTPActPayPaypal.validateAndPay(activity);
    }
}
