/*
 * Forwards a tap on the book screen's pay control to TTPActPayBook.requestPay for the screen it
 * was built with.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class PayBookPayClickListener implements View.OnClickListener
{
    private TTPActPayBook payBook;

    PayBookPayClickListener(TTPActPayBook payBook)
    {
        this.payBook = payBook;
    }

    @Override
    public final void onClick(View view)
    {
        TTPActPayBook.requestPay(payBook);
    }
}
