/*
 * On click, hands the MOL activity to its static input check and payment routine.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class MolPayClickListener implements View.OnClickListener {
	/**
	 * MOL 결제 액티비티
	 */
	private TTPActPayMol activity;
	
	MolPayClickListener(TTPActPayMol activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		TTPActPayMol.validateInputAndPay(this.activity);
	}

}
