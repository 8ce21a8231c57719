/*
 * Opens the first terms page in the app's web screen. The intent from GetIntent(17) gets a
 * localized title from the ttp_title_term1 resource as WebTitle and a fixed page address as
 * WebUrl. The card screen is not finished, so it stays underneath.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class CardPaygateTerms1Listener implements View.OnClickListener {
	private TTPActPayCardPaygate cardPaygateActivity;

	CardPaygateTerms1Listener(TTPActPayCardPaygate payCardPaygateActivity)
	{
		cardPaygateActivity = payCardPaygateActivity;
	}

	@Override
	public final void onClick(View view) {
		Intent iIntent = cardPaygateActivity.cTTPView.GetIntent(17);
		iIntent.putExtra("WebTitle", cardPaygateActivity.getString(cardPaygateActivity.cTTPView.getStringResId("ttp_title_term1")));
		iIntent.putExtra("WebUrl", "http://m.paysvc.example/App/Terms1.htm");
		cardPaygateActivity.startActivity(iIntent);
	}
}
