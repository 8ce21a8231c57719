/*
 * Offers a choice between the Google and TTP billing options on a looper thread of its own. When
 * retryCount is 1, it shows a dialog whose two option views, cancel button and back key each get a
 * listener holding this thread and the dialog. Any other count skips the dialog and calls
 * queryOrderAndPurchase directly. When cTTPView is null, no dialog is built.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

final class PayMethodDialogThread extends Thread
{
	TTPActDigitalMain activity;

	public PayMethodDialogThread(TTPActDigitalMain a)
	{
		activity = a;
	}

	 public final void run()
	 {
		Looper.prepare();
		
		if(activity.cTTPView != null)
		{
			try
			{
				View pView = activity.cTTPView.getPayDualDialogView();
				
				// Example: a retryCount of 2 goes straight to purchase and quits the looper, so
				// the Looper.loop() call below returns without waiting.
				if(activity.retryCount == 1)
				{
					DialogBuilder dialog = new DialogBuilder(activity,activity.cTTPView);
					dialog.setTitle(activity.cTTPView.getStringResId("ttp_title_dual_mode"));
					dialog.setContent(pView).setNegativeButton(activity.cTTPView.getStringResId("ttp_btn_cancel"), new PayMethodCancelListener(this));
					
					Dialog alertbox = dialog.create();
					TextView bGoogle = (TextView) pView.findViewById(activity.cTTPView.getIdentifier("ttp_tv_bill_google"));
					bGoogle.setOnClickListener(new GoogleBillClickListener(this, alertbox));
									
					TextView bTTP = (TextView) pView.findViewById(activity.cTTPView.getIdentifier("ttp_tv_bill_ttp"));
					bTTP.setOnClickListener(new TtpBillClickListener(this, alertbox));
					
					alertbox.setCanceledOnTouchOutside(false);
					alertbox.show();
					alertbox.setOnDismissListener(d -> Looper.myLooper().quitSafely());
						
					alertbox.setOnKeyListener(new PayMethodKeyListener(this, alertbox));
				}
				else
				{
					activity.queryOrderAndPurchase();
					Looper.myLooper().quitSafely();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Looper.myLooper().quitSafely();
			}
		}

		Looper.loop();
	}
}
