/*
 * Returns the culture screen to its login state: it clears the inquiry flag, pinCode and
 * credentials, shows the login layout and hides the balance and re-inquiry views.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class PayCultureResetClickListener implements View.OnClickListener
{
	private TTPActPayCulture payCulture;

    PayCultureResetClickListener(TTPActPayCulture payCulture)
    {
        this.payCulture = payCulture;
    }

    @Override
    public final void onClick(View view)
    {
    	payCulture.inquiryDone = false;
    	payCulture.pinCode = "";
        payCulture.idEdit.setText("");
        payCulture.passwordEdit.setText("");
        payCulture.loginLayout.setVisibility(View.VISIBLE);
        payCulture.cashLayout.setVisibility(View.GONE);
        payCulture.reinquiryButton.setVisibility(View.GONE);
        // Comes after the clear above, so the ID field ends up holding the saved IDCulture value.
        payCulture.idEdit.setText(payCulture.coreLogic.readPref("IDCulture"));
    }
}
