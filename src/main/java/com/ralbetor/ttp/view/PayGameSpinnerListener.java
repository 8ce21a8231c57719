/*
 * Keeps the activity's selectedIndex in step with the currency spinner; the amount calculator uses
 * that index to pick a rate.
 */
package com.ralbetor.ttp.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 스피너 리스너
 */
final class PayGameSpinnerListener implements AdapterView.OnItemSelectedListener {	
	// 엑티비티
	private TTPActPayGameOn activity;
	
	PayGameSpinnerListener(TTPActPayGameOn activity) {
		this.activity = activity;
	}
	
	/**
	 * 항목 선택
	 */
    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
    	// getPosition returns the first equal item, so when the adapter holds duplicate entries
    	// the stored index can differ from position.
    	activity.selectedIndex = activity.currencyAdapter.getPosition(activity.currencyAdapter.getItem(position));
    }
    
    /**
     * 아무것도 선택 안함
     */
    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
