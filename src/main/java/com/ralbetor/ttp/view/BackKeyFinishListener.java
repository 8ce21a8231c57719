/*
 * Dismisses the dialog given at construction and finishes the main activity when the back key
 * reaches a dialog.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyFinishListener implements DialogInterface.OnKeyListener {

	/**
	 * This stored dialog is the one dismissed; the dialog passed to onKey is ignored.
	 */
	private final Dialog dialog;
	private TTPActDigitalMain activity = null;
	
	BackKeyFinishListener(TTPActDigitalMain activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent evt) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dialog.dismiss();
            this.activity.finish();
        }
		// False leaves the event unconsumed, so default key handling continues.
		return false;
	}

}
