package com.ralbetor.ttp.view;

import android.view.View;

final class MolCouponCalculateClickListener implements View.OnClickListener {
	private TTPActPayMolCoupon activity;

	MolCouponCalculateClickListener(TTPActPayMolCoupon activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		// Makes the same call as MolCouponInfoClickListener: both call showCalculatorDialog.
		TTPActPayMolCoupon.showCalculatorDialog(this.activity);
	}
}
