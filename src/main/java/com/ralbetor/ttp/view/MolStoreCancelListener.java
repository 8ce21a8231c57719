/*
 * Cancel-button handler for the MolStoreDialogThread dialog: it dismisses the dialog, then
 * finishes the activity that thread holds.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;

final class MolStoreCancelListener implements DialogInterface.OnClickListener
{	
	private MolStoreDialogThread parentThread;
	
	MolStoreCancelListener( MolStoreDialogThread p )
	{
		parentThread=p;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		parentThread.activity.finish();
	}
};
