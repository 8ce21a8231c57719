/*
 * Forwards each click to the static TTPActPayCardPaygate.requestPay, passing the owning screen, so
 * the listener holds no logic of its own.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class CardPaygatePayListener implements View.OnClickListener {
	private TTPActPayCardPaygate cardPaygateActivity;

	CardPaygatePayListener(TTPActPayCardPaygate payCardPaygateActivity)
	{
		cardPaygateActivity = payCardPaygateActivity;
	}

	@Override
	public final void onClick(View view) {
		TTPActPayCardPaygate.requestPay(cardPaygateActivity);
	}
}
