/*
 * Copies the text typed into authNoInput into phoneNo before calling requestAuth, so requestAuth
 * sees the new number.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;

final class ReadInputClickListener implements DialogInterface.OnClickListener {
	
	private TTPActDigitalMain activity = null;
	
	ReadInputClickListener(TTPActDigitalMain activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.phoneNo = this.activity.authNoInput.getText().toString();
		this.activity.requestAuth();
		
	}

}
