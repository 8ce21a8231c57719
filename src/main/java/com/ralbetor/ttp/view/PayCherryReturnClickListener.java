/*
 * Back button for the Cherry form. It opens the screen from GetIntent(120), passing paramValue as
 * PARAM_VALUE, and finishes. setFlags leaves FLAG_ACTIVITY_FORWARD_RESULT as the only flag, so the
 * caller's result is forwarded.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class PayCherryReturnClickListener implements View.OnClickListener {
    private TTPActPayCherry activity;
    
    PayCherryReturnClickListener(TTPActPayCherry owner) {
        this.activity = owner;
    }

    public final void onClick(View view) {
        Intent intent = this.activity.cTTPView.GetIntent(120);
        intent.putExtra("PARAM_VALUE", this.activity.paramValue);
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
