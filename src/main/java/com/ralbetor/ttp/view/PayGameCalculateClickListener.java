/*
 * Opens the calculator dialog on the given activity when the view is clicked, going through the
 * activity's static helper.
 */
package com.ralbetor.ttp.view;

import android.view.View;

/**
 * 결제 확인 클릭 리스너
 */
final class PayGameCalculateClickListener implements View.OnClickListener {	
	// 엑티비티
	private TTPActPayGameOn activity;
	
	PayGameCalculateClickListener(TTPActPayGameOn activity) {
		this.activity = activity;
	}
	
	/**
	 * 실행
	 */
    @Override
    public final void onClick(View view) {
    	TTPActPayGameOn.showCalculatorDialog(activity);
    }
}
