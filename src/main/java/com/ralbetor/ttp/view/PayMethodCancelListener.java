/*
 * Cancel-button handler for the pay-method dialog: it dismisses the dialog, then finishes the
 * activity held by its PayMethodDialogThread.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;

final class PayMethodCancelListener implements DialogInterface.OnClickListener
{
	private PayMethodDialogThread parentThread;
	
	PayMethodCancelListener( PayMethodDialogThread p )
	{
		parentThread=p;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		parentThread.activity.finish();
	}
};
