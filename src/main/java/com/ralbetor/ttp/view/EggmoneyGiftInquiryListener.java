/*
 * Passes each click, with the owning screen, to the static TTPActPayEggmoney.requestGiftInquiry.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class EggmoneyGiftInquiryListener implements View.OnClickListener {
	private TTPActPayEggmoney eggmoneyActivity;

	EggmoneyGiftInquiryListener(TTPActPayEggmoney payEggmoneyActivity)
	{
		eggmoneyActivity = payEggmoneyActivity;
	}

	@Override
	public final void onClick(View view) {
		TTPActPayEggmoney.requestGiftInquiry(eggmoneyActivity);
	}
}
