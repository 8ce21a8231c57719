/*
 * Forwards the card form's submit button to the activity's static requestPay, passing the owning
 * activity as its argument.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class PayCardSubmitClickListener implements View.OnClickListener {
    private TTPActPayCardPaygateUs activity;
    
    PayCardSubmitClickListener(TTPActPayCardPaygateUs owner) {
        this.activity = owner;
    }

    public final void onClick(View view) {
        TTPActPayCardPaygateUs.requestPay(this.activity);
    }
}
