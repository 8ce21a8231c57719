/*
 * Forwards the Cherry form's submit button to the activity's static requestPay, with the owning
 * TTPActPayCherry as the argument.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class PayCherrySubmitClickListener implements View.OnClickListener {
    private TTPActPayCherry activity;

    PayCherrySubmitClickListener(TTPActPayCherry owner) {
        this.activity = owner;
    }

    public final void onClick(View v) {
        TTPActPayCherry.requestPay(this.activity);
    }
}
