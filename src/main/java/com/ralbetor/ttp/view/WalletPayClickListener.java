/*
 * Click handler for one option row of the MolStoreDialogThread dialog: it dismisses that dialog,
 * then sends message 130 to the activity's UI handler.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.view.View;

final class WalletPayClickListener implements View.OnClickListener
{
	private MolStoreDialogThread parentThread;
	private final Dialog dialog;
	
	WalletPayClickListener(MolStoreDialogThread m, Dialog d)
	{
		parentThread=m;
		dialog = d;
	}
		
	public final void onClick(View v)
	{
		dialog.dismiss();
		parentThread.activity.uiHandler.sendEmptyMessage(130);
	}
};
