/*
 * Forwards a tap on the book screen's login control to TTPActPayBook.requestLogin for the screen
 * it was built with.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class PayBookLoginClickListener implements View.OnClickListener
{
    private TTPActPayBook payBook;

    PayBookLoginClickListener(TTPActPayBook payBook)
    {
        this.payBook = payBook;
    }

    @Override
    public final void onClick(View view)
    {
        TTPActPayBook.requestLogin(payBook);
    }
}
