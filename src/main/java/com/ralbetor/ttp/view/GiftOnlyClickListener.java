/*
 * Restricts payment to gift: it turns off phone and card options, saves every payment setting
 * through coreLogic, closes the payment dialog, then calls startJuminCheck.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class GiftOnlyClickListener implements View.OnClickListener {
	
	private TTPActDigitalMain activity = null;
	
	GiftOnlyClickListener(TTPActDigitalMain activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Flags are cleared before saving so the stored settings match the gift-only choice;
		// usePayGift keeps its existing value.
		this.activity.usePayPhone = "N";
		this.activity.usePayCard = "N";
		this.activity.coreLogic.saveAppSettings("BS" ,
				this.activity.usePayPhone ,
				this.activity.usePayGift, 
				this.activity.payCulture, 
				this.activity.payGame, 
				this.activity.payBook, 
				this.activity.payHappy,
				this.activity.payTeencash,
				this.activity.payOncash,
				this.activity.payEggmoney,
				this.activity.usePayPaypal,
				this.activity.usePayCard,
				this.activity.usePayCardGlobal,
				this.activity.usePayMol,
				this.activity.payMolCoupon,
				this.activity.payCherry,
				this.activity.payMycard,
				this.activity.payMycardIngame,
				this.activity.payGudang,
				this.activity.payGameon,
				this.activity.payUnipin,
				this.activity.appParam, 
				this.activity.countryCode,
				this.activity.paramValue,
				this.activity.payPayletterPhone);
		this.activity.payDialog.dismiss();
		this.activity.startJuminCheck();
	}

}
