/*
 * Opens the second terms page the same way: the intent with code 17 from cTTPView gets a WebTitle
 * from the ttp_title_term2 string resource and a fixed WebUrl, then is started from the phone-auth
 * Activity.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

/**
 * Opens the second terms page in a web view in phone auth.
 *
 * @see TTPActPayPhoneAuth
 */
final class PayPhoneAuthTerm2Listener implements View.OnClickListener {
    private TTPActPayPhoneAuth aTTPActPayPhoneAuth;

    PayPhoneAuthTerm2Listener(TTPActPayPhoneAuth target) {
        this.aTTPActPayPhoneAuth = target;
    }

    @Override
    public void onClick(View v) {
        Intent aIntent = aTTPActPayPhoneAuth.cTTPView.GetIntent(17);
        aIntent.putExtra("WebTitle", aTTPActPayPhoneAuth.getString(aTTPActPayPhoneAuth.cTTPView.getStringResId("ttp_title_term2")));
        aIntent.putExtra("WebUrl", "http://m.paygate.example/App/Terms2.htm");
        aTTPActPayPhoneAuth.startActivity(aIntent);
    }
}
