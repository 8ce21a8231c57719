/*
 * Turns any click on its view into message 55 on the main activity's uiHandler; that handler
 * decides what happens next.
 */
package com.ralbetor.ttp.view;

import android.view.View;

final class AuthRequestClickListener implements View.OnClickListener {

	private TTPActDigitalMain activity = null;
	
	AuthRequestClickListener(TTPActDigitalMain activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		this.activity.uiHandler.sendEmptyMessage(55);
	}

}
