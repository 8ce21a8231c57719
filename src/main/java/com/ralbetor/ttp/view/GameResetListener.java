/*
 * Returns the game screen to its gift inquiry form. It clears inquiryDone, hides the balance and
 * re-inquiry views, shows the form and the gift inquiry button, and empties the gift number and
 * cash text. This undoes the view changes made by GameMessageHandler's code 60.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class GameResetListener implements View.OnClickListener {
	private TTPActPayGame gameActivity;

	GameResetListener(TTPActPayGame payGameActivity)
	{
		gameActivity = payGameActivity;
	}

	@Override
	public final void onClick(View view) {
		gameActivity.inquiryDone = false;
		gameActivity.cashLayout.setVisibility(View.GONE);
		gameActivity.inquiryLayout.setVisibility(View.VISIBLE);
		gameActivity.giftInquiryButton.setVisibility(View.VISIBLE);
		gameActivity.reinquiryButton.setVisibility(View.GONE);
		gameActivity.giftNo = "";
		gameActivity.giftNoEdit.setText("");
		gameActivity.cashText.setText("");
	}
}
