/*
 * Passes each click, with the owning screen, to the static
 * TTPActPayEggmoney.requestAccountInquiry, which handles the inquiry.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class EggmoneyAccountInquiryListener implements View.OnClickListener {
	private TTPActPayEggmoney eggmoneyActivity;

	EggmoneyAccountInquiryListener(TTPActPayEggmoney payEggmoneyActivity)
	{
		eggmoneyActivity = payEggmoneyActivity;
	}

	@Override
	public final void onClick(View view) {
		TTPActPayEggmoney.requestAccountInquiry(eggmoneyActivity);
	}
}
