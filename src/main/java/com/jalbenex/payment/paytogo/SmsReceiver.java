package com.jalbenex.payment.paytogo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hears whether the payment SMS was sent and tells the payment's handler (1 sent, 2 failed). */
final class SmsReceiver extends BroadcastReceiver {
	private final PayToGoPayment payment;

	SmsReceiver(PayToGoPayment payment) {
		this.payment = payment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// RESULT_OK means the SMS was sent. Any other result code, such as a radio error, counts
		// as a failure.
		payment.handler.sendEmptyMessage(getResultCode() == Activity.RESULT_OK ? PayToGoPayment.MSG_SMS_SENT : PayToGoPayment.MSG_SMS_FAILED);
	}
}
