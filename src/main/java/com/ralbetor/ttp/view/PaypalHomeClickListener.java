/*
 * Click handler that opens the screen from GetIntent(120) with paramValue as PARAM_VALUE, then
 * finishes this activity. FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on, so
 * whoever started this screen receives the new screen's result.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class PaypalHomeClickListener implements View.OnClickListener {

    private TTPActPayPaypal activity;

    PaypalHomeClickListener(TTPActPayPaypal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent or = activity.cTTPView.GetIntent(120);
        or.putExtra("PARAM_VALUE", activity.paramValue);
        or.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(or);
        activity.finish();
    }
}
