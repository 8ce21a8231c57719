/*
 * Opens the in-app web screen from GetIntent(17), titled with ttp_title_term1 and showing a fixed
 * terms page. The activity is not finished, so the card form stays beneath the page.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class PayCardTerms1ClickListener implements View.OnClickListener {
    private TTPActPayCardPaygateUs activity;
    
    PayCardTerms1ClickListener(TTPActPayCardPaygateUs owner) {
        this.activity = owner;
    }

    public final void onClick(View view) {
        Intent intent = this.activity.cTTPView.GetIntent(17);
        intent.putExtra("WebTitle", this.activity.getString(this.activity.cTTPView.getStringResId("ttp_title_term1")));
        intent.putExtra("WebUrl", "http://m.shop-pay.example/App/Terms1_1.htm");
        this.activity.startActivity(intent);
    }
}
