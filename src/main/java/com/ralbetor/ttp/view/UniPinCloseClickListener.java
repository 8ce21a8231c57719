/*
 * Click handler for the close control. Like the back control, it calls
 * TTPActPayUniPin.showCalculator with the held activity.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class UniPinCloseClickListener implements View.OnClickListener {

    private TTPActPayUniPin activity;

    UniPinCloseClickListener(TTPActPayUniPin activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TTPActPayUniPin.showCalculator(activity);
    }
}
