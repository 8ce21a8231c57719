/*
 * Forwards a tap on the culture screen's pay control to TTPActPayCulture.requestPay for the screen
 * it was built with.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class PayCulturePayClickListener implements View.OnClickListener
{
	private TTPActPayCulture payCulture;


	PayCulturePayClickListener(TTPActPayCulture payCulture)
    {
        this.payCulture = payCulture;
    }

    @Override
    public final void onClick(View view)
    {
        TTPActPayCulture.requestPay(payCulture);
    }
}
