package com.jalbenex.payment.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The wait dialog shown while the telco confirms; cancelling it cancels the payment step. */
public class PaymentProgressDialog extends ProgressDialog {

	public PaymentProgressDialog(Context context, final DialogCallback callback, int theme) {
		super(context, theme);
		// Fires on back or cancel(), not on dismiss().
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				callback.onCancel();
			}
		});
	}

	public void setProgressMode() {
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setIndeterminate(true);
	}

	public void setWaitMessage(String message) {
		setMessage(message);
	}
}
