/*
 * Opens the first terms page in the app's web screen. It sets a localized ttp_title_term1 title as
 * WebTitle and a fixed address as WebUrl. The Eggmoney screen stays open underneath.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class EggmoneyTerms1Listener implements View.OnClickListener {
	private TTPActPayEggmoney eggmoneyActivity;

	EggmoneyTerms1Listener(TTPActPayEggmoney payEggmoneyActivity)
	{
		eggmoneyActivity = payEggmoneyActivity;
	}

	@Override
	public final void onClick(View view) {
		Intent iIntent = eggmoneyActivity.cTTPView.GetIntent(17);
		iIntent.putExtra("WebTitle", eggmoneyActivity.getString(eggmoneyActivity.cTTPView.getStringResId("ttp_title_term1")));
		iIntent.putExtra("WebUrl", "http://m.paysvc.example/App/Terms1.htm");
		eggmoneyActivity.startActivity(iIntent);
	}
}
