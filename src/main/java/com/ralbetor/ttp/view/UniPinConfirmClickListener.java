/*
 * Click handler for the confirm button. It calls the static TTPActPayUniPin.requestPayment with
 * the held activity.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class UniPinConfirmClickListener implements View.OnClickListener {

    private TTPActPayUniPin activity;

    UniPinConfirmClickListener(TTPActPayUniPin activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        TTPActPayUniPin.requestPayment(activity);
    }
}
