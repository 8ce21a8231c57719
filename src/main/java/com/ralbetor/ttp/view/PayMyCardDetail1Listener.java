package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

/**
 * OnClickListener for the "Detail 1" button in the MyCard payment activity.
 * Opens the terms page in the web screen.
 * Displays a different URL depending on {@code payPriceType}.
 *
 * @see TTPActPayMyCard
 */
final class PayMyCardDetail1Listener implements View.OnClickListener {

    /**
     * Reference to the parent Activity.
     */
    private TTPActPayMyCard activity;

    /**
     * Constructs a PayMyCardDetail1Listener.
     *
     * @param activity the {@link TTPActPayMyCard} instance
     */
    PayMyCardDetail1Listener(TTPActPayMyCard activity) {
        this.activity = activity;
    }

    /**
     * Called when the "Detail 1" button is clicked.
     * Opens the terms page based on {@code payPriceType}:
     * <ul>
     *   <li>"0": Terms1.htm</li>
     *   <li>otherwise: Terms1_1.htm</li>
     * </ul>
     *
     * @param v the View that was clicked (the Detail 1 button)
     */
    @Override
    public final void onClick(View v) {
        // Screen 17 is the web screen that reads WebTitle and WebUrl.
        Intent intent = activity.cTTPView.GetIntent(17);
        // Set the title "Term 1"
        intent.putExtra("WebTitle", activity.getString(activity.cTTPView.getStringResId("ttp_title_term1")));

        // Select the URL based on payPriceType
        if (activity.payPriceType.equals("0")) {
            // Only the exact string "0" picks Terms1.htm, and every other value gets Terms1_1.htm.
            // A null payPriceType throws here.
            intent.putExtra("WebUrl", "http://m.payment.example/App/Terms1.htm");
        } else {
            intent.putExtra("WebUrl", "http://m.payment.example/App/Terms1_1.htm");
        }
        activity.startActivity(intent);
    }
}
