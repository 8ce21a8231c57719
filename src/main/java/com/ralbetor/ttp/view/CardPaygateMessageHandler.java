/*
 * Turns numbered codes from the card screen's worker threads into UI actions. Code 1 shows an
 * indeterminate progress dialog and 2 dismisses it. Code 70 starts registration, 50 starts
 * payment, and 93 toasts errorMessage. Other codes are ignored. Registration posts 50 when it
 * succeeds, so 70 leads on to payment.
 */
package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class CardPaygateMessageHandler extends Handler {
	private TTPActPayCardPaygate cardPaygateActivity;

	CardPaygateMessageHandler(TTPActPayCardPaygate payCardPaygateActivity)
	{
		cardPaygateActivity = payCardPaygateActivity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// loadingMessage is set by the worker just before code 1.
			cardPaygateActivity.progressDialog = ProgressDialog.show(cardPaygateActivity, null, cardPaygateActivity.loadingMessage, true);
			break;
		case 2:
			// The null check covers a 2 that arrives before any dialog has been shown.
			if (cardPaygateActivity.progressDialog != null) {
				cardPaygateActivity.progressDialog.dismiss();
			}
			break;
		case 70:
			// user registration
			new CardPaygateUserAddThread(cardPaygateActivity).start();
			break;
		case 50:
			// payment
			new CardPaygatePaymentThread(cardPaygateActivity).start();
			break;
		case 93:
			// errorMessage holds the error text set by the worker.
			Toast.makeText(cardPaygateActivity.getApplicationContext(), cardPaygateActivity.errorMessage, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
