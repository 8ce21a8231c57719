package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

/**
 * OnClickListener for the "Back" button in the MyCard payment activity.
 * Opens screen 120 with the current PARAM_VALUE and the forward-result flag,
 * then finishes this activity.
 *
 * @see TTPActPayMyCard
 */
final class PayMyCardBackClickListener implements View.OnClickListener {

    /**
     * Reference to the parent Activity.
     * Used to start the previous screen.
     */
    private TTPActPayMyCard activity;

    /**
     * Constructs a PayMyCardBackClickListener.
     *
     * @param activity the {@link TTPActPayMyCard} instance
     */
    PayMyCardBackClickListener(TTPActPayMyCard activity) {
        this.activity = activity;
    }

    /**
     * Called when the "Back" button is clicked.
     * Opens screen 120 passing PARAM_VALUE with FLAG_ACTIVITY_FORWARD_RESULT,
     * then finishes this activity.
     *
     * @param v the View that was clicked (the Back button)
     */
    @Override
    public final void onClick(View v) {
        // Open screen 120, forwarding the result to it
        Intent intent = activity.cTTPView.GetIntent(120);
        // PARAM_VALUE is passed back so screen 120 can rebuild its state.
        intent.putExtra("PARAM_VALUE", activity.paramValue);
        // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's pending result target to screen 120.
        // This only works because this activity finishes right after.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);

        // Close this activity
        activity.finish();
    }
}
