package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyDismissListener2 implements DialogInterface.OnKeyListener {

	private final Dialog dialog;
	private TTPActDigitalMain activity = null;
	
	BackKeyDismissListener2(TTPActDigitalMain activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent evt) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dialog.dismiss();
            this.activity.finish();
        }
		return false;
	}

}
