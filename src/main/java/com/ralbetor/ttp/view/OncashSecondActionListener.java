package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Starts user registration.
 */
final class OncashSecondActionListener implements View.OnClickListener {
    private TTPActPayOncash activity;

    OncashSecondActionListener(final TTPActPayOncash oncash) {
        activity = oncash;
    }

    @Override
    public final void onClick(View v) {
        TTPActPayOncash.inquireGift(activity);
    }
}
