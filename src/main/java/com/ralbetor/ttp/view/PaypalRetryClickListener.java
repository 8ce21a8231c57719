package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Retry button; delegates to an activity action.
 */
final class PaypalRetryClickListener implements View.OnClickListener {

    private TTPActPayPaypal activity;

    PaypalRetryClickListener(TTPActPayPaypal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TTPActPayPaypal.validateAndPay(activity);
    }
}
