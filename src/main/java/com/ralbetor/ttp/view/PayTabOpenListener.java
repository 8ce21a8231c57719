package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

/**
 * Click listener for the "Open" button in the payment tab activity.
 * Opens screen 15.
 *
 * @see TTPActPayTab
 */
final class PayTabOpenListener implements View.OnClickListener {

    /** Reference to the parent tab activity for navigation. */
    private TTPActPayTab activity;

    /**
     * Constructs a PayTabOpenListener.
     * Stores a reference to the TTPActPayTab activity.
     *
     * @param activity the TTPActPayTab instance
     */
    PayTabOpenListener(TTPActPayTab activity) {
        this.activity = activity;
    }

    /**
     * Called when the "Open" button is clicked.
     * Opens screen 15.
     *
     * @param v the View that was clicked (open button)
     */
    @Override
    public final void onClick(View v) {
        // Screen 15 opens on top of this activity, and this activity is not finished.
        Intent intent = activity.cTTPView.GetIntent(15);
        activity.startActivity(intent);
    }
}
