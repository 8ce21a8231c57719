/*
 * Cancel-button handler for the coupon dialog: it dismisses the dialog, then finishes the activity
 * held by its CouponDialogThread.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;

final class CouponCancelListener implements DialogInterface.OnClickListener
{	
	private CouponDialogThread parentThread;
	
	CouponCancelListener( CouponDialogThread p )
	{
		parentThread=p;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		parentThread.activity.finish();
	}
};
