/*
 * Click listener that passes its activity to the static TTPActPayOncash.inquireAccount, which does
 * the work.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class OncashAccountInquiryListener implements View.OnClickListener {
    private TTPActPayOncash activity;

    OncashAccountInquiryListener(final TTPActPayOncash oncash) {
        activity = oncash;
    }

    @Override
    public final void onClick(View v) {
        TTPActPayOncash.inquireAccount(activity);
    }
}
