/*
 * Click handler for one option row of the MolStoreDialogThread dialog. It dismisses the dialog,
 * copies paramAppValue into paramValue, then sends message 123 to the UI handler.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.view.View;

final class PinPayClickListener implements View.OnClickListener
{
	private MolStoreDialogThread parentThread;
	private final Dialog dialog;

	PinPayClickListener(MolStoreDialogThread m, Dialog d)
	{
		parentThread=m;
		dialog = d;
	}

	public final void onClick(View v)
	{
		dialog.dismiss();
		parentThread.activity.paramValue = parentThread.activity.paramAppValue;
		
		parentThread.activity.uiHandler.sendEmptyMessage(123);
	}
};
