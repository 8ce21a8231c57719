/*
 * Opens the screen for intent code 105 and finishes the current gift activity, so it is removed
 * from the back stack.
 */
package com.ralbetor.ttp.view;

import android.view.View;

/**
 * 화면 이동 클릭 리스너
 */
final class GiftIntent105ClickListener implements View.OnClickListener {	
	// 엑티비티
	private TTPActPayGift gift;
	
	GiftIntent105ClickListener(TTPActPayGift gift) {
		this.gift = gift;
	}
	
	/**
	 * 실행
	 */
    @Override
	public final void onClick(View view) {
    	this.gift.startActivity(this.gift.cTTPView.GetIntent(105));
    	this.gift.finish();
    }
}
