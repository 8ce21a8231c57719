/*
 * Click handler for the TTP option of the pay-method dialog: it sends message 123 to the UI
 * handler first, then dismisses the dialog.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.view.View;

final class TtpBillClickListener implements View.OnClickListener
{
	private PayMethodDialogThread parentThread;
	private final Dialog dialog;

	TtpBillClickListener(PayMethodDialogThread p, Dialog d)
	{
		parentThread=p;
		dialog = d;
	}

	public final void onClick(View v)
	{
		parentThread.activity.uiHandler.sendEmptyMessage(123);
		dialog.dismiss();
	}
};
