package com.ralbetor.ttp.view;

import android.view.View;

final class MolCouponCancelClickListener implements View.OnClickListener {
	private TTPActPayMolCoupon activity;
	
	MolCouponCancelClickListener(TTPActPayMolCoupon activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		TTPActPayMolCoupon.checkPhoneAndPay(this.activity);
	}
}
