/*
 * Opens the second terms page in the web screen, choosing one of two pages by payPriceType.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class MyCardTermsListener implements View.OnClickListener {
    private TTPActPayMyCard activity;

    MyCardTermsListener(final TTPActPayMyCard myCard) {
        activity = myCard;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = activity.cTTPView.GetIntent(17);
        intent.putExtra("WebTitle", activity.getString(activity.cTTPView.getStringResId("ttp_title_term2")));
        String url;
        // Only "0" gets the first page and any other value gets the alternate one; payPriceType
        // must not be null, or equals throws.
        if (activity.payPriceType.equals("0")) {
            url = "http://m.paysite.example/App/Terms2.htm";
        } else {
            url = "http://m.paysite.example/App/Terms2_1.htm";
        }
        intent.putExtra("WebUrl", url);
        activity.startActivity(intent);
    }

}
