/*
 * Click handler for the Google option of the pay-method dialog. When the activity has recorded
 * Play services as available, it dismisses the dialog and calls queryOrderAndPurchase. Otherwise
 * the dialog stays open and the Play services error dialog for the stored status code is shown.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.view.View;

import com.google.android.gms.common.GooglePlayServicesUtil;

final class GoogleBillClickListener implements View.OnClickListener
{
	private PayMethodDialogThread parentThread;
	private final Dialog dialog;

	GoogleBillClickListener(PayMethodDialogThread p, Dialog d)
	{
		parentThread=p;
		dialog = d;
	}

	public final void onClick(View v)
	{
		if (parentThread.activity.playServicesAvailable)
		{
			dialog.dismiss();
			parentThread.activity.queryOrderAndPurchase();
		}
		else
		{
			GooglePlayServicesUtil.getErrorDialog(parentThread.activity.playServicesStatus, parentThread.activity, 0).show();
		}
	}
};
