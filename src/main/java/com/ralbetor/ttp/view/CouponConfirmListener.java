/*
 * Handles OK on the coupon dialog. It cleans the typed code and shows a toast if the code is too
 * short. Otherwise it shows the progress dialog, consumes the coupon on the calling thread and
 * saves the payment details on success. It then shows the result and hides the progress dialog.
 * All state it reads and writes belongs to the activity reached through CouponDialogThread.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbetor.ttp.core.ApiResponse;

final class CouponConfirmListener implements DialogInterface.OnClickListener
{	
	private final EditText couponInput;
	private CouponDialogThread parentThread;
	
	CouponConfirmListener( CouponDialogThread p, EditText c )
	{
		parentThread=p;
		couponInput = c;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		String couponCode = couponInput.getText().toString();
		// strip whitespace, punctuation and Hangul from the entered code
		final String nonCoupon	= 	"\\p{Space}|\\p{Punct}|[\u3131-\u3163]|[\uac00-\ud788]";
		// Example: "ABCD-1234 EFGH-5678 IJKL" loses its hyphens and spaces and becomes 20
		// characters, which passes the length check below.
		couponCode = couponCode.replaceAll(nonCoupon, "");
				
		// With fewer than 16 characters left after cleaning, only the toast is shown; dismiss() is
		// reached only on the longer path.
		if(couponCode.length() < 16 )
		{
			Toast.makeText(parentThread.activity.getApplicationContext(), parentThread.activity.cTTPView.getStringResId("ttp_msg_coupon_inputerr"), Toast.LENGTH_SHORT).show();
		}
		else
		{
			dialog.dismiss();	
			parentThread.activity.loadingMessage = parentThread.activity.cTTPView.getStringResource("ttp_msg_loading_coupon");
			parentThread.activity.uiHandler.sendEmptyMessage(1);
		
			parentThread.activity.pendingRefundCode = parentThread.activity.coreLogic.readPref("PayFrom");
						
			ApiResponse closeData = parentThread.activity.coreLogic.consumeCoupon(couponCode,parentThread.activity.coreLogic.getApp(), parentThread.activity.coreLogic.getCp(), parentThread.activity.appParam);
			boolean isCouponSucc = false;
			// Only code "100" counts as success; a null response or any other code goes straight
			// to the failure result.
			if ( closeData != null && closeData.code.equals("100") )
			{
				isCouponSucc = true;
				final String orderCode		= closeData.returnValue1.toString();
				final String couponSeq		= closeData.returnValue2.toString();
				final String itemSeqEnc		= closeData.returnValue3.toString();
				final String itemName		= closeData.returnValue4.toString();			
				parentThread.activity.coreLogic.savePaymentDetail("100", orderCode, parentThread.activity.appParam, couponSeq, itemSeqEnc, itemName);
				
				parentThread.activity.showCouponResult(isCouponSucc);
			}
			else
			{
				parentThread.activity.showCouponResult(isCouponSucc);
			}
			
			// Message 2 hides the progress dialog that message 1 showed above, on both the success
			// and failure paths.
			parentThread.activity.uiHandler.sendEmptyMessage(2);
		}
	}
};
