/*
 * Opens the first terms page in the web view screen with its title, choosing the page by the
 * activity's price type.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

final class MolTerms1ClickListener implements View.OnClickListener {
	/**
	 * MOL 결제 액티비티
	 */
	private TTPActPayMol activity;
	
	MolTerms1ClickListener(TTPActPayMol activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		Intent intent = this.activity.cTTPView.GetIntent(17);
		intent.putExtra("WebTitle", this.activity.getString(this.activity.cTTPView.getStringResId("ttp_title_term1")));
		// Price type "0" selects the standard page; any other value selects the alternate.
		if(this.activity.payPriceType.equals("0"))
			intent.putExtra("WebUrl", "http://m.payment.example/App/Terms1.htm");
		else intent.putExtra("WebUrl", "http://m.payment.example/App/Terms1_1.htm");
		this.activity.startActivity(intent);
	}
}
