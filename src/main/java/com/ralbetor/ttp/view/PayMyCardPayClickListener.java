package com.ralbetor.ttp.view;

import android.view.View;

/**
 * OnClickListener for the "Pay" button in the MyCard payment activity.
 * Delegates to {@link TTPActPayMyCard#pay(TTPActPayMyCard)}.
 *
 * @see TTPActPayMyCard
 */
final class PayMyCardPayClickListener implements View.OnClickListener {

    /**
     * Reference to the parent Activity.
     * Used to call the static {@code pay()} method.
     */
    private TTPActPayMyCard activity;

    /**
     * Constructs a PayMyCardPayClickListener.
     *
     * @param activity the {@link TTPActPayMyCard} instance
     */
    PayMyCardPayClickListener(TTPActPayMyCard activity) {
        this.activity = activity;
    }

    /**
     * Called when the "Pay" button is clicked.
     * Delegates to {@link TTPActPayMyCard#pay(TTPActPayMyCard)}.
     *
     * @param v the View that was clicked (the Pay button)
     */
    @Override
    public final void onClick(View v) {
        // This goes through the static entry point so the pay logic has a single source.
        TTPActPayMyCard.validateInputAndPay(this.activity);
    }
}
