/*
 * Click handler for one option row of the MolStoreDialogThread dialog: it dismisses that dialog,
 * then sends message 131 to the activity's UI handler.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.view.View;

final class Easy2PayClickListener implements View.OnClickListener
{
	private MolStoreDialogThread parentThread;
	private final Dialog dialog;
	
	Easy2PayClickListener(MolStoreDialogThread m, Dialog d)
	{
		parentThread=m;
		dialog = d;
	}
	
	public final void onClick(View v)
	{
		dialog.dismiss();
		parentThread.activity.uiHandler.sendEmptyMessage(131);
	}
};
