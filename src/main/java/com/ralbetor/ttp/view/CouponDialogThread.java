package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

/**
 * Background thread that registers or checks in, then builds and shows the coupon entry dialog on
 * its own looper.
 */
final class CouponDialogThread extends Thread
{
	TTPActDigitalMain activity;
	
	public CouponDialogThread(TTPActDigitalMain a)
	{
		activity = a;
	}
	
	 public final void run()
	 {
		// Prepare a looper so the dialog and toasts created here have a message queue; loop() at
		// the end keeps this thread alive to serve them until the dialogs are gone.
		Looper.prepare();
						
		try
		{
			// With an app key the device only checks in; otherwise it registers first.
			if (activity.coreLogic.hasAppKey())
			{
				activity.coreLogic.checkIn();
			}
			else
			{
				activity.coreLogic.register();
			}

			View sView = activity.cTTPView.getCouponDialogView();
			DialogBuilder dLayout = new DialogBuilder(activity,activity.cTTPView);
			
			final EditText c = (EditText) sView.findViewById(activity.cTTPView.getIdentifier("ttp_et_coupon"));
			dLayout.setTitle(activity.cTTPView.getStringResId("ttp_msg_coupon_title"));
				
			dLayout.setContent(sView).setNegativeButton(activity.cTTPView.getStringResId("ttp_btn_cancel"),new CouponCancelListener(this));
			c.addTextChangedListener( new CouponInputWatcher() );
			dLayout.setContent(sView).setPositiveButton(activity.cTTPView.getStringResId("ttp_btn_ok"),new CouponConfirmListener(this, c));
			
			Dialog alertbox = dLayout.create();
			alertbox.setCanceledOnTouchOutside(false);
			alertbox.show();
			// Cancel and back finish the activity; OK goes on to the result dialog on this thread.
			alertbox.setOnDismissListener(d -> { if (activity.isFinishing()) Looper.myLooper().quitSafely(); });
				
			// Set after show(); back key handling applies only once the dialog is visible.
			alertbox.setOnKeyListener(new CouponKeyListener(this, alertbox));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Looper.myLooper().quitSafely();
		}

		Looper.loop();
	}
}
