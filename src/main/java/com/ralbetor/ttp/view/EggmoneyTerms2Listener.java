/*
 * Opens the second terms page in the app's web screen. It sets a localized ttp_title_term2 title
 * as WebTitle and a fixed address as WebUrl, without finishing the Eggmoney screen.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class EggmoneyTerms2Listener implements View.OnClickListener {
	private TTPActPayEggmoney eggmoneyActivity;

	EggmoneyTerms2Listener(TTPActPayEggmoney payEggmoneyActivity)
	{
		eggmoneyActivity = payEggmoneyActivity;
	}

	@Override
	public final void onClick(View view) {
		Intent iIntent = eggmoneyActivity.cTTPView.GetIntent(17);
		iIntent.putExtra("WebTitle", eggmoneyActivity.getString(eggmoneyActivity.cTTPView.getStringResId("ttp_title_term2")));
		iIntent.putExtra("WebUrl", "http://m.paysvc.example/App/Terms2.htm");
		eggmoneyActivity.startActivity(iIntent);
	}
}
