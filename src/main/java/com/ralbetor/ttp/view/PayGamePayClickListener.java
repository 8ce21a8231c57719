/*
 * Starts the payment request through the activity's static requestPay helper when the view is
 * clicked.
 */
package com.ralbetor.ttp.view;

import android.view.View;

/**
 * 다음단계 클릭 리스너
 */
final class PayGamePayClickListener implements View.OnClickListener {	
	// 엑티비티
	private TTPActPayGameOn activity;
	
	PayGamePayClickListener(TTPActPayGameOn activity) {
		this.activity = activity;
	}
	
	/**
	 * 실행
	 */
    @Override
	public final void onClick(View view) {
    	TTPActPayGameOn.requestPay(activity);
    }
}
