/*
 * Records the chosen spinner entry's position in the activity's selectedIndex, which the calculate
 * listener uses to pick the currency rate and treats 0 as no selection.
 */
package com.ralbetor.ttp.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner에 통화선택시 Listener
 */
final class CouponCurrencySelectListener implements AdapterView.OnItemSelectedListener {
	private TTPActPayMolCoupon activity;
	
	CouponCurrencySelectListener(TTPActPayMolCoupon activity) {
		this.activity = activity;
	}
	
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		this.activity.selectedIndex = this.activity.currencyAdapter.getPosition((String)this.activity.currencyAdapter.getItem(position));//선택된 통화 인덱스
	}

	public final void onNothingSelected(AdapterView parent) {
	}
}
