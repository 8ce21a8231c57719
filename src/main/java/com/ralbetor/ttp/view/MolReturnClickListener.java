/*
 * Goes to the screen reached through intent code 120, carrying the activity's paramValue, and
 * finishes the MOL screen.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class MolReturnClickListener implements View.OnClickListener {
	/**
	 * MOL 결제 액티비티
	 */
	private TTPActPayMol activity;
	
	MolReturnClickListener(TTPActPayMol activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		Intent intent = this.activity.cTTPView.GetIntent(120);
		intent.putExtra("PARAM_VALUE", this.activity.paramValue);
		// Forwards any result owed to this activity on to the started one.
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
