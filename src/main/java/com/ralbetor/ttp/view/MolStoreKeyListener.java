/*
 * Back-key handler for the MolStoreDialogThread dialog: on KEYCODE_BACK it dismisses the stored
 * dialog and finishes the activity. It returns false for every key, so the event is never reported
 * as consumed.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class MolStoreKeyListener implements DialogInterface.OnKeyListener
{	
	private final Dialog dialog;
	private MolStoreDialogThread parentThread;
	
	MolStoreKeyListener( MolStoreDialogThread p, Dialog d )
	{
		parentThread=p;
		dialog = d;
	}
	
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK) 
		{
			this.dialog.dismiss();
			parentThread.activity.finish();
		}
		
		return false;
	}
};
