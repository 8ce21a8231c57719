/*
 * Dismisses the given dialog when the back key is reported.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 대화창 백키버튼 리스너
 */
final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
	// 대화창
	private final Dialog dialog;
	
	DialogBackKeyListener(Dialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * 실행
	 */
    @Override
	public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		// 백키버튼이 눌러졌을 경우
		if (keyCode == KeyEvent.KEYCODE_BACK) this.dialog.dismiss();
		
		// Returning false leaves the key event unconsumed, so default key handling still runs
		// after the dismiss.
		return false;
	}
}
