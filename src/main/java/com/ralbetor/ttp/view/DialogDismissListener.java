/*
 * Closes whichever dialog delivered the button click, no matter which button was pressed.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;

/**
 * 대화창 닫기 리스너
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {	
	/**
	 * 실행
	 */
    @Override
	public final void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    }
}
