/*
 * Turns numbered codes from the Eggmoney worker threads into UI work. Codes 1 and 2 show and
 * dismiss the progress dialog. Codes 59, 70 and 50 start the inquiry, registration and payment
 * threads. Code 60 shows an inquiry result, 51 passes the payment outcome to a result screen, and
 * 93 toasts errorMessage. The threads chain through this handler: a successful registration posts
 * 59, a successful inquiry posts 60, and the payment thread posts 51 when it finishes.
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

final class EggmoneyMessageHandler extends Handler {
	private TTPActPayEggmoney eggmoneyActivity;

	EggmoneyMessageHandler(TTPActPayEggmoney payEggmoneyActivity)
	{
		eggmoneyActivity = payEggmoneyActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The dialog text is read from loadingMessage, which each worker sets just before
			// sending code 1.
			eggmoneyActivity.progressDialog = ProgressDialog.show(eggmoneyActivity, null, eggmoneyActivity.loadingMessage, true);
			break;
		case 2:
			if (eggmoneyActivity.progressDialog != null) {
				eggmoneyActivity.progressDialog.dismiss();
			}
			break;
		case 59:
			// balance inquiry
			new EggmoneyInquiryThread(eggmoneyActivity).start();
			break;
		case 70:
			// user registration
			new EggmoneyUserAddThread(eggmoneyActivity).start();
			break;
		case 50:
			// payment
			new EggmoneyPaymentThread(eggmoneyActivity).start();
			break;
		case 60:
			eggmoneyActivity.inquiryDone = true;
			// loginId carries the balance text from the inquiry thread, and formatWon turns it
			// into display text.
			eggmoneyActivity.cashText.setText(CoreUtil.formatWon(eggmoneyActivity.loginId));
			// Switches from the input form to the result view. The reset listener reverses these
			// visibility changes.
			eggmoneyActivity.reinquiryButton.setVisibility(View.VISIBLE);
			eggmoneyActivity.cashLayout.setVisibility(View.VISIBLE);
			eggmoneyActivity.inquiryLayout.setVisibility(View.GONE);
			// The entered ID is stored under IDEggmoney only for inquiry type 1 with the save box
			// checked. EggmoneyResetListener reloads the input from that key.
			if(eggmoneyActivity.inquiryType == 1 && eggmoneyActivity.saveIdCheck.isChecked())
			{
				eggmoneyActivity.coreLogic.savePref("IDEggmoney", eggmoneyActivity.accountId);
			}
			break;
		case 51:
		{
			Bundle b = new Bundle();
			b.putString("PayGubun",	"Pay");
			b.putString("PayType",	"4");
			b.putString("Y", "Y");
			// A null payResult means no reply was parsed or the payment thread threw before
			// assigning it. The result screen then gets code "99" with the localized failure and
			// generic error texts.
			if (eggmoneyActivity.payResult == null) {
				b.putString("RESULT_CODE", "99");
				b.putString("RESULT_MSG", eggmoneyActivity.cTTPView.getStringResource("ttp_msg_pay_result_failure"));
				b.putString("Reason", eggmoneyActivity.cTTPView.getStringResource("ttp_msg_error_data"));
			} else {
				// For a parsed reply, code, message and exceptionMessage pass through unchanged.
				// ORDER_NO and APP_PARAM are added from returnValue1 and returnValueParam.
				b.putString("RESULT_CODE", eggmoneyActivity.payResult.code);
				b.putString("RESULT_MSG", eggmoneyActivity.payResult.message);
				b.putString("Reason", eggmoneyActivity.payResult.exceptionMessage);
				b.putString("ORDER_NO", eggmoneyActivity.payResult.returnValue1);
				b.putString("APP_PARAM", eggmoneyActivity.payResult.returnValueParam);
			}
			Intent iIntent = eggmoneyActivity.cTTPView.GetIntent(11);
			
			iIntent.putExtras(b);
			
			eggmoneyActivity.startActivity(iIntent);
			// The Eggmoney screen is closed after the result screen starts, so going back does not
			// return to it.
			eggmoneyActivity.finish();
			break;
		}
		case 93:
			// errorMessage is filled by the worker thread before it sends code 93.
			Toast.makeText(eggmoneyActivity.getApplicationContext(), eggmoneyActivity.errorMessage, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
