/*
 * Click handler for the back control. It calls the static TTPActPayUniPin.showCalculator with the
 * held activity.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class UniPinBackClickListener implements View.OnClickListener {

    private TTPActPayUniPin activity;

    UniPinBackClickListener(TTPActPayUniPin activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TTPActPayUniPin.showCalculator(activity);
    }
}
