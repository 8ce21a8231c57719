/*
 * Shows the activity's calculator dialog on click, the same action the calculate-button listener
 * performs.
 */
package com.ralbetor.ttp.view;

import android.view.View;

/**
 * 결제 확인 클릭 리스너
 */
final class PayGameInfoClickListener implements View.OnClickListener {	
	// 엑티비티
	private TTPActPayGameOn activity;
	
	PayGameInfoClickListener(TTPActPayGameOn activity) {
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
