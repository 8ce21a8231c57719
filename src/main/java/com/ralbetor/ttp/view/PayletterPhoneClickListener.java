package com.ralbetor.ttp.view;

import android.view.View;

final class PayletterPhoneClickListener implements View.OnClickListener {
	/**
	 * Payletter 전화번호 입력 액티비티
	 */
	private TTPActPayPayletterPhone activity;
	
	/**
	 * 생성자
	 * @param activity - Payletter 전화번호 입력 액티비티
	 */
	PayletterPhoneClickListener(TTPActPayPayletterPhone activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		// The static method validates the input and decides whether payment starts.
		TTPActPayPayletterPhone.validateAndPay(this.activity);//결제 요청
	}
}
