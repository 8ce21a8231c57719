/*
 * Click handler for the second terms link on the PayPal screen. A priceType of "0" selects the
 * plain Terms2 page, and any other value, for example "1", selects the page with the _1 suffix.
 * The page is shown in the screen from GetIntent(17) under ttp_title_term2.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class PaypalTerms2ClickListener implements View.OnClickListener {

    private TTPActPayPaypal activity;

    PaypalTerms2ClickListener(TTPActPayPaypal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent or = activity.cTTPView.GetIntent(17);
        or.putExtra(
                "WebTitle",
                activity.getString(activity.cTTPView.getStringResId("ttp_title_term2")));
        if (activity.priceType.equals("0")) {
            or.putExtra("WebUrl", "http://m.paygate.example/App/Terms2.htm");
        } else {
            or.putExtra("WebUrl", "http://m.paygate.example/App/Terms2_1.htm");
        }
        activity.startActivity(or);
    }
}
