/*
 * Passes each click, with the owning screen, to the static TTPActPayGame.requestPay.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class GamePayListener implements View.OnClickListener {
	private TTPActPayGame gameActivity;
	
	GamePayListener(TTPActPayGame payGameActivity)
	{
		gameActivity = payGameActivity;
	}
	
	@Override
	public final void onClick(View view) {
		TTPActPayGame.requestPay(gameActivity);
	}
}
