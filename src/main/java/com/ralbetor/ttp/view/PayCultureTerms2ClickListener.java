/*
 * Opens the second terms page from the culture screen: it takes intent 17 from the view helper,
 * adds the localized title and page address, and starts it.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class PayCultureTerms2ClickListener implements View.OnClickListener
{
    private TTPActPayCulture payCulture;

    PayCultureTerms2ClickListener(TTPActPayCulture payCulture)
    {
        this.payCulture = payCulture;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = payCulture.cTTPView.GetIntent(17);
        // WebTitle and WebUrl match the extra keys TTPActWeb reads in StartTTPActivity.
        intent.putExtra("WebTitle", payCulture.getString(payCulture.cTTPView.getStringResId("ttp_title_term2")));
        intent.putExtra("WebUrl", "http://m.paygate.example/App/Terms2.htm");
        payCulture.startActivity(intent);
    }
}
