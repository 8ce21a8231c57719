/*
 * Passes each click, with the owning screen, to the static TTPActPayGame.requestGiftInquiry.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class GameGiftInquiryListener implements View.OnClickListener {
	private TTPActPayGame gameActivity;

	GameGiftInquiryListener(TTPActPayGame payGameActivity)
	{
		gameActivity = payGameActivity;
	}

	@Override
	public final void onClick(View view) {
		TTPActPayGame.requestGiftInquiry(gameActivity);
	}

}
