/*
 * Click handler for the first terms link on the PayPal screen. A priceType of "0" selects the
 * plain Terms1 page, and any other value selects the page with the _1 suffix. The page is shown in
 * the screen from GetIntent(17) under the ttp_title_term1 title.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class PaypalTerms1ClickListener implements View.OnClickListener {

    private TTPActPayPaypal activity;

    PaypalTerms1ClickListener(TTPActPayPaypal activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent or = activity.cTTPView.GetIntent(17);
        or.putExtra("WebTitle", activity.getString(activity.cTTPView.getStringResId("ttp_title_term1")));
        // equals is called on priceType itself, so priceType has to be set before the link is
        // tapped.
        if (activity.priceType.equals("0")) {
            or.putExtra("WebUrl", "http://m.paygate.example/App/Terms1.htm");
        } else {
            or.putExtra("WebUrl", "http://m.paygate.example/App/Terms1_1.htm");
        }
        activity.startActivity(or);
    }
}
