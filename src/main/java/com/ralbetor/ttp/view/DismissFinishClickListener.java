/*
 * Dialog button listener that dismisses its dialog, then finishes the main activity.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;

final class DismissFinishClickListener implements DialogInterface.OnClickListener {
	
	private TTPActDigitalMain activity = null;
	
	DismissFinishClickListener(TTPActDigitalMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.finish();
	}

}
