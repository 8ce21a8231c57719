/*
 * Closes the payment dialog and finishes the main activity when the back key reaches the dialog.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyDialogListener implements DialogInterface.OnKeyListener {
	
	private TTPActDigitalMain activity = null;
	
	BackKeyDialogListener(TTPActDigitalMain activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent evt) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.activity.payDialog.dismiss();
            this.activity.finish();
        }
		// Returning false leaves the key event unconsumed, so default dialog key handling still
		// runs.
		return false;
	}

}
