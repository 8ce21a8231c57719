/*
 * Opens the first terms page in the web screen of GetIntent(17), passing the page address and a
 * localized title as the WebUrl and WebTitle extras.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class OncashTerms1Listener implements View.OnClickListener {

    private TTPActPayOncash activity;

    OncashTerms1Listener(final TTPActPayOncash oncash) {
        activity = oncash;
    }

    @Override
    public final void onClick(View v) {
        String url = "http://m.paysite.example/App/Terms1.htm";
        Intent intent = activity.cTTPView.GetIntent(17);
        intent.putExtra("WebTitle", activity.getString(activity.cTTPView.getStringResId("ttp_title_term1")));
        intent.putExtra("WebUrl", url);
        // The payment screen is not finished, so back returns to it.
        activity.startActivity(intent);
    }
}
