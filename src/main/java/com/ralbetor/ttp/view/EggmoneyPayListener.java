/*
 * Passes each click, with the owning screen, to the static TTPActPayEggmoney.requestPay.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class EggmoneyPayListener implements View.OnClickListener {
	private TTPActPayEggmoney eggmoneyActivity;
	
	EggmoneyPayListener(TTPActPayEggmoney payEggmoneyActivity)
	{
		eggmoneyActivity = payEggmoneyActivity;
	}
	
	@Override
	public final void onClick(View view) {
		TTPActPayEggmoney.requestPay(eggmoneyActivity);
	}
}
