/*
 * Click handler for the first terms link. It opens the screen from GetIntent(17), titled from
 * ttp_title_term1 and pointed at the fixed Terms1 page. It does not finish the payment activity.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class PayletterTerms1ClickListener implements View.OnClickListener {

    private TTPActPayPayletterPhone activity;

    PayletterTerms1ClickListener(TTPActPayPayletterPhone activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent or = activity.cTTPView.GetIntent(17);
        or.putExtra("WebTitle", activity.getString(activity.cTTPView.getStringResId("ttp_title_term1")));
        or.putExtra("WebUrl", "http://m.paygate.example/App/Terms1.htm");
        activity.startActivity(or);
    }
}
