/*
 * Opens the activity's calculator dialog on click, passing the activity to the static helper.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class MolCouponInfoClickListener implements View.OnClickListener {
	private TTPActPayMolCoupon activity;
	
	MolCouponInfoClickListener(TTPActPayMolCoupon activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		TTPActPayMolCoupon.showCalculatorDialog(this.activity);
	}
}
