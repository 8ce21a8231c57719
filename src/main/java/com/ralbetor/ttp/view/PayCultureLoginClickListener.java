/*
 * Forwards a tap on the culture screen's login control to TTPActPayCulture.requestLogin for the
 * screen it was built with.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class PayCultureLoginClickListener implements View.OnClickListener
{
	private TTPActPayCulture payCulture;

    PayCultureLoginClickListener(TTPActPayCulture payCulture)
    {
        this.payCulture = payCulture;
    }

    @Override
    public final void onClick(View view)
    {
        TTPActPayCulture.requestLogin(payCulture);
    }
}
