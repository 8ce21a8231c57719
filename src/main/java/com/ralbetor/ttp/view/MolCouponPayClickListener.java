/*
 * On click, hands the coupon activity to its static phone check and payment routine.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class MolCouponPayClickListener implements View.OnClickListener {
	private TTPActPayMolCoupon activity;
	
	MolCouponPayClickListener(TTPActPayMolCoupon activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		TTPActPayMolCoupon.checkPhoneAndPay(this.activity);
	}
}
