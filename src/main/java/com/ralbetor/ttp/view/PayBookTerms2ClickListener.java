/*
 * Opens the second terms page from the book screen: it takes intent 17 from the view helper, adds
 * the localized title and page address, and starts it.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class PayBookTerms2ClickListener implements View.OnClickListener
{
    private TTPActPayBook payBook;

    PayBookTerms2ClickListener(TTPActPayBook payBook)
    {
        this.payBook = payBook;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = payBook.cTTPView.GetIntent(17);
        // WebTitle and WebUrl are the extra keys TTPActWeb reads when it starts.
        intent.putExtra("WebTitle", payBook.getString(payBook.cTTPView.getStringResId("ttp_title_term2")));
        intent.putExtra("WebUrl", "http://m.paygate.example/App/Terms2.htm");
        payBook.startActivity(intent);
    }
}
