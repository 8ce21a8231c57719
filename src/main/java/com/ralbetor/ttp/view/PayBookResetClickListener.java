/*
 * Puts the book screen back into its login state after an inquiry: it clears the inquiry flag,
 * account and credentials, shows the login layout and hides the balance and re-inquiry views.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class PayBookResetClickListener implements View.OnClickListener
{
    private TTPActPayBook payBook;

    PayBookResetClickListener(TTPActPayBook payBook)
    {
        this.payBook = payBook;
    }

    @Override
    public final void onClick(View view)
    {
        payBook.inquiryDone = false;
        payBook.pendingAccount = "";
        payBook.idInput.setText("");
        payBook.passwordInput.setText("");
        payBook.loginLayout.setVisibility(View.VISIBLE);
        payBook.cashLayout.setVisibility(View.GONE);
        payBook.reinquiryButton.setVisibility(View.GONE);
        // Runs after the clear above, so the field ends up holding the saved IDBook value rather
        // than blank.
        payBook.idInput.setText(payBook.coreLogic.readPref("IDBook"));
    }
}
