/*
 * Returns the Eggmoney screen to its inquiry form. It clears inquiryDone, hides the balance view
 * and re-inquiry button, and shows the form. It also empties the stored account, password and gift
 * values along with their inputs. The ID input is then refilled from the IDEggmoney preference,
 * which a successful inquiry may have saved.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class EggmoneyResetListener implements View.OnClickListener {
	private TTPActPayEggmoney eggmoneyActivity;

	EggmoneyResetListener(TTPActPayEggmoney payEggmoneyActivity)
	{
		eggmoneyActivity = payEggmoneyActivity;
	}

	@Override
	public final void onClick(View view) {
		eggmoneyActivity.inquiryDone = false;
		eggmoneyActivity.reinquiryButton.setVisibility(View.GONE);
		eggmoneyActivity.cashLayout.setVisibility(View.GONE);
		eggmoneyActivity.inquiryLayout.setVisibility(View.VISIBLE);
		eggmoneyActivity.accountId	  = "";
		eggmoneyActivity.accountPassword = "";
		eggmoneyActivity.giftNo	  = "";
		eggmoneyActivity.idEdit.setText(eggmoneyActivity.coreLogic.readPref("IDEggmoney"));
		eggmoneyActivity.passwordEdit.setText("");
		eggmoneyActivity.giftNoEdit.setText("");
	}
}
