/*
 * Passes PaymentListener's onBack to onMolPaymentResult with the data Bundle and tag "86".
 * resultCode is dropped.
 */
package com.ralbetor.ttp.view;

import android.os.Bundle;

import com.jalbenex.payment.PaymentListener;

final class PaymentBackListener86 implements PaymentListener {

    private TTPActDigitalMain activity;

    PaymentBackListener86(TTPActDigitalMain activity) {
        this.activity = activity;
    }

    @Override
    public final void onBack(final int resultCode, final Bundle data) {
        activity.onMolPaymentResult(data, "86");
    }
}
