/*
 * Opens the second terms page in the app's web screen, with a localized ttp_title_term2 title as
 * WebTitle and a fixed address as WebUrl. The game screen stays open underneath.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class GameTerms2Listener implements View.OnClickListener {
	private TTPActPayGame gameActivity;

	GameTerms2Listener(TTPActPayGame payGameActivity)
	{
		gameActivity = payGameActivity;
	}

	@Override
	public final void onClick(View view) {
		Intent iIntent = gameActivity.cTTPView.GetIntent(17);
		iIntent.putExtra("WebTitle", gameActivity.getString(gameActivity.cTTPView.getStringResId("ttp_title_term2")));
		iIntent.putExtra("WebUrl", "http://m.paysvc.example/App/Terms2.htm");
		gameActivity.startActivity(iIntent);
	}
}
