package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

/**
 * Opens the first terms page in a web view for phone payment.
 *
 * @see TTPActPayPhone
 */
final class PayPhoneTerm1Listener implements View.OnClickListener {
    private TTPActPayPhone aTTPActPayPhone;

    PayPhoneTerm1Listener(TTPActPayPhone target) {
        this.aTTPActPayPhone = target;
    }

    @Override
    public void onClick(View v) {
        // The title is looked up by resource name on every click. The URL is fixed and is the only
        // difference from the second terms listener.
        Intent aIntent = aTTPActPayPhone.cTTPView.GetIntent(17);
        aIntent.putExtra("WebTitle", aTTPActPayPhone.getString(aTTPActPayPhone.cTTPView.getStringResId("ttp_title_term1")));
        aIntent.putExtra("WebUrl", "http://m.paygate.example/App/Terms1.htm");
        // Starts the web screen without finishing this activity, so Back returns to the payment
        // form.
        aTTPActPayPhone.startActivity(aIntent);
    }
}
