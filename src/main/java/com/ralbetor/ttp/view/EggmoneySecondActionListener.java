package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Delegates the second button's click to the activity.
 */
final class EggmoneySecondActionListener implements View.OnClickListener {
	private TTPActPayEggmoney eggmoneyActivity;

	EggmoneySecondActionListener(TTPActPayEggmoney payEggmoneyActivity)
	{
		eggmoneyActivity = payEggmoneyActivity;
	}

	@Override
	public final void onClick(View view) {
		TTPActPayEggmoney.requestGiftInquiry(eggmoneyActivity);
	}
}
