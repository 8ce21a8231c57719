/*
 * Click handler for the second terms link. It opens the screen from GetIntent(17), titled from
 * ttp_title_term2 and pointed at the fixed Terms2 page. The payment activity is not finished.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class PayletterTerms2ClickListener implements View.OnClickListener {

    private TTPActPayPayletterPhone activity;

    PayletterTerms2ClickListener(TTPActPayPayletterPhone activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent or = activity.cTTPView.GetIntent(17);
        or.putExtra(
                "WebTitle",
                activity.getString(activity.cTTPView.getStringResId("ttp_title_term2")));
        or.putExtra("WebUrl", "http://m.paygate.example/App/Terms2.htm");
        activity.startActivity(or);
    }
}
