/*
 * Click listener that passes its activity to the static TTPActPayOncash.validateAndPay.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class OncashPayListener implements View.OnClickListener {
    private TTPActPayOncash activity;

    OncashPayListener(final TTPActPayOncash oncash) {
        activity = oncash;
    }

    @Override
    public final void onClick(View v) {
        TTPActPayOncash.validateAndPay(activity);
    }
}
