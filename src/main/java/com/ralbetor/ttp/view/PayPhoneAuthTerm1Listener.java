/*
 * Opens the first terms page: each click asks cTTPView for the intent with code 17, adds a
 * WebTitle from the ttp_title_term1 string resource and a fixed WebUrl, and starts it from the
 * phone-auth Activity.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

/**
 * Opens the first terms page in a web view in phone auth.
 *
 * @see TTPActPayPhoneAuth
 */
final class PayPhoneAuthTerm1Listener implements View.OnClickListener {
    private TTPActPayPhoneAuth aTTPActPayPhoneAuth;

    PayPhoneAuthTerm1Listener(TTPActPayPhoneAuth target) {
        this.aTTPActPayPhoneAuth = target;
    }

    @Override
    public void onClick(View v) {
        Intent aIntent = aTTPActPayPhoneAuth.cTTPView.GetIntent(17);
        aIntent.putExtra("WebTitle", aTTPActPayPhoneAuth.getString(aTTPActPayPhoneAuth.cTTPView.getStringResId("ttp_title_term1")));
        aIntent.putExtra("WebUrl", "http://m.paygate.example/App/Terms1.htm");
        aTTPActPayPhoneAuth.startActivity(aIntent);
    }
}
