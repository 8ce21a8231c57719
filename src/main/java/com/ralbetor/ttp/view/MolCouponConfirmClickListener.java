package com.ralbetor.ttp.view;

import android.view.View;

final class MolCouponConfirmClickListener implements View.OnClickListener {
	private TTPActPayMolCoupon activity;

	MolCouponConfirmClickListener(TTPActPayMolCoupon activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		TTPActPayMolCoupon.showCalculatorDialog(this.activity);
	}
}
