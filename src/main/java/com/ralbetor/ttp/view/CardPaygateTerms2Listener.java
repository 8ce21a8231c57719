/*
 * Opens the second terms page the same way. The title comes from the ttp_title_term2 resource and
 * the fixed address is passed as WebUrl. Because the card screen is not finished, going back
 * returns to it.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class CardPaygateTerms2Listener implements View.OnClickListener {
	private TTPActPayCardPaygate cardPaygateActivity;

	CardPaygateTerms2Listener(TTPActPayCardPaygate payCardPaygateActivity)
	{
		cardPaygateActivity = payCardPaygateActivity;
	}

	@Override
	public final void onClick(View view) {
		Intent iIntent = cardPaygateActivity.cTTPView.GetIntent(17);
		iIntent.putExtra("WebTitle", cardPaygateActivity.getString(cardPaygateActivity.cTTPView.getStringResId("ttp_title_term2")));
		iIntent.putExtra("WebUrl", "http://m.paysvc.example/App/Terms2.htm");
		cardPaygateActivity.startActivity(iIntent);
	}
}
