/*
 * Runs on the looper it is created on and turns message codes from TTPActPayBook into UI work.
 * That work is showing or hiding a progress dialog, starting the login, payment and user-add
 * threads, showing the inquiry result or a toast, and handing the payment result to the next
 * activity. Senders leave their data in activity fields such as pendingText, pendingAccount,
 * pendingData and payResult before sending the code.
 */
package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ralbetor.ttp.core.CoreUtil;

final class PayBookHandler extends Handler
{
	private TTPActPayBook activity;
	
	PayBookHandler(TTPActPayBook a)
	{
		activity = a;
	}
	
	public final void handleMessage(Message msg)
	{			
		switch (msg.what)
		{
			case 1:
			{
				// Replaces the reference in activity.progressDialog; message 2 dismisses whatever
				// dialog that field holds at that moment.
				activity.progressDialog = ProgressDialog.show(activity, null, activity.pendingText, true);
			}break;
			
			case 2:
			{
				if (activity.progressDialog != null)
				{
					activity.progressDialog.dismiss();
				}
			}break;
			
			case 57:
			{
				PayBookLoginThread loginStatus = new PayBookLoginThread(activity);
				loginStatus.start();
			}break;
			
			case 58:
			{
				// Marks the inquiry as done and swaps the login form for the cash view. The ID is
				// saved to the IDBook preference only when the save box is ticked.
				activity.inquiryDone = true;
				activity.cashView.setText(CoreUtil.formatWon(activity.pendingAccount));
				activity.loginLayout.setVisibility(View.GONE);
				activity.cashLayout.setVisibility(View.VISIBLE);
				activity.reinquiryButton.setVisibility(View.VISIBLE);
				
				if ( activity.saveIdCheck.isChecked() )
				{
					activity.coreLogic.savePref("IDBook", activity.idInput.getText().toString());
				}
			}break;
			
			case 93:
			{
				Toast.makeText(activity.getApplicationContext(), activity.pendingData, Toast.LENGTH_SHORT).show();
			}break;
			
			case 50:
			{
				BookPaymentThread methodStatus = new BookPaymentThread(activity);
				methodStatus.start();
			}break;
			
			case 70:
			{
				BookUserAddThread addStatus = new BookUserAddThread(activity);
				addStatus.start();
			}break;
			
			case 51:
			{
				Bundle bundle = new Bundle();
				bundle.putString("PayGubun","Pay");
				bundle.putString("PayType", "5");
				bundle.putString("Y", "Y");
				
				// With no payResult, the next screen still receives a failure bundle with result
				// code 99 and the generic error reason.
				if(activity.payResult == null)
				{
					bundle.putString("RESULT_CODE", "99");
					bundle.putString("RESULT_MSG", activity.cTTPView.getStringResource("ttp_msg_pay_result_failure"));
					bundle.putString("Reason", activity.cTTPView.getStringResource("ttp_msg_error_data"));
				}
				else
				{
					bundle.putString("RESULT_CODE", activity.payResult.code);
					bundle.putString("RESULT_MSG", activity.payResult.message);
					bundle.putString("Reason", activity.payResult.exceptionMessage);
					bundle.putString("ORDER_NO", activity.payResult.returnValue1);
					bundle.putString("APP_PARAM", activity.payResult.returnValueParam);
				}
			
				Intent intent = activity.cTTPView.GetIntent(11);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				// The activity finishes right after starting the next one, so back does not return
				// to it.
				activity.finish();
			}break;
		}
	}
}
