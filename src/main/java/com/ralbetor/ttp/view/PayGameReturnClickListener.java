/*
 * Goes back to the screen for intent code 120, passing the activity's PARAM_VALUE along, and
 * finishes this activity.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

/**
 * 돌아가기 클릭 리스너
 */
final class PayGameReturnClickListener implements View.OnClickListener {	
	// 엑티비티
	private TTPActPayGameOn activity;
	
	PayGameReturnClickListener(TTPActPayGameOn activity) {
		this.activity = activity;
	}
	
	/**
	 * 실행
	 */
    @Override
	public final void onClick(View view) {
    	Intent intent = activity.cTTPView.GetIntent(120);
    	intent.putExtra("PARAM_VALUE", activity.paramValue);
    	// setFlags replaces any flags already on the intent; the forward-result flag hands this
    	// activity's pending result to the new screen.
    	intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    	activity.startActivity(intent);
    	activity.finish();
    }
}
