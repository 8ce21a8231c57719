/*
 * Click listener with no logic of its own; it hands the stored activity to the static
 * TTPActPayOncash.inquireGift.
 */
package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Starts the gift number inquiry.
 */
final class OncashGiftInquiryListener implements View.OnClickListener {
    private TTPActPayOncash activity;

    OncashGiftInquiryListener(final TTPActPayOncash oncash) {
        activity = oncash;
    }

    @Override
    public final void onClick(View v) {
        TTPActPayOncash.inquireGift(activity);
    }
}
