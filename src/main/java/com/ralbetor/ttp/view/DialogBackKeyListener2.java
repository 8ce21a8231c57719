/*
 * Dismisses the dialog on the back key; the key action is not checked, so both key down and key up
 * trigger it.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dialog BackKey Listener
 */
final class DialogBackKeyListener2 implements DialogInterface.OnKeyListener {
	private final Dialog dialog;
	
	DialogBackKeyListener2(Dialog dialog) {
		this.dialog = dialog;
	}
	
	public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)//백키시 다이얼로그 닫기
			this.dialog.dismiss();
		// Returning false leaves the event unconsumed.
		return false;
	}
}
