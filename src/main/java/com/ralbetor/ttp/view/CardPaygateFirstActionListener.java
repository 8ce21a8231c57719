package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Delegates the first button's click to the activity.
 */
final class CardPaygateFirstActionListener implements View.OnClickListener {
	private TTPActPayCardPaygate cardPaygateActivity;

	CardPaygateFirstActionListener(TTPActPayCardPaygate payCardPaygateActivity)
	{
		cardPaygateActivity = payCardPaygateActivity;
	}

	@Override
	public final void onClick(View view) {
		TTPActPayCardPaygate.requestPay(cardPaygateActivity);
	}
}
